// TimeStretcher: the native part of SlowMotionEditorTask.changeRate. Reads a 16-bit PCM WAV file,
// changes its tempo with SoundTouch (float samples) and writes a 16-bit PCM WAV file with the same
// sample rate and channels. Reports start, progress (0..1) and the result through the task's
// onTimeStretch* callbacks; returns 0 on success, 1 for input it can't read, 2 for I/O errors.

#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cstdio>
#include <cstring>
#include <vector>

namespace {

const int RESULT_OK = 0;
const int RESULT_BAD_INPUT = 1;
const int RESULT_IO_ERROR = 2;

// Sample frames handed to SoundTouch at a time.
const unsigned int BLOCK_FRAMES = 4096;

// Progress is reported each time it grows by this much.
const float PROGRESS_STEP = 0.01f;

const unsigned int WAV_HEADER_SIZE = 44;

unsigned int readLE16(const unsigned char *p)
{
	return p[0] | (p[1] << 8);
}

unsigned int readLE32(const unsigned char *p)
{
	return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned int)p[3] << 24);
}

void writeLE16(unsigned char *p, unsigned int value)
{
	p[0] = value & 0xff;
	p[1] = (value >> 8) & 0xff;
}

void writeLE32(unsigned char *p, unsigned int value)
{
	p[0] = value & 0xff;
	p[1] = (value >> 8) & 0xff;
	p[2] = (value >> 16) & 0xff;
	p[3] = (value >> 24) & 0xff;
}

struct WavFormat {
	unsigned int sampleRate;
	unsigned int channels;
	unsigned int dataSize;
};

// Walks the RIFF chunks up to "data" (ffmpeg may put a LIST chunk before it), taking the format
// from "fmt ". On success the file stands at the first sample.
int readWavHeader(FILE *in, WavFormat *format)
{
	unsigned char riff[12];
	if (fread(riff, 1, sizeof(riff), in) != sizeof(riff) || memcmp(riff, "RIFF", 4) != 0 || memcmp(riff + 8, "WAVE", 4) != 0) {
		return RESULT_BAD_INPUT;
	}
	bool haveFormat = false;
	unsigned char chunk[8];
	while (fread(chunk, 1, sizeof(chunk), in) == sizeof(chunk)) {
		unsigned int size = readLE32(chunk + 4);
		if (memcmp(chunk, "fmt ", 4) == 0) {
			unsigned char fmt[16];
			if (size < sizeof(fmt) || fread(fmt, 1, sizeof(fmt), in) != sizeof(fmt)) {
				return RESULT_BAD_INPUT;
			}
			// 1 is plain PCM; ffmpeg writes the extensible form (0xFFFE) for more than two channels.
			unsigned int tag = readLE16(fmt);
			format->channels = readLE16(fmt + 2);
			format->sampleRate = readLE32(fmt + 4);
			unsigned int bits = readLE16(fmt + 14);
			if ((tag != 1 && tag != 0xFFFE) || bits != 16 || format->channels == 0 || format->sampleRate == 0) {
				return RESULT_BAD_INPUT;
			}
			haveFormat = true;
			size -= sizeof(fmt);
		} else if (memcmp(chunk, "data", 4) == 0) {
			if (!haveFormat) {
				return RESULT_BAD_INPUT;
			}
			format->dataSize = size;
			return RESULT_OK;
		}
		// Chunks are padded to an even size.
		if (fseek(in, (long)size + (size & 1), SEEK_CUR) != 0) {
			return RESULT_BAD_INPUT;
		}
	}
	return RESULT_BAD_INPUT;
}

void fillWavHeader(unsigned char *header, const WavFormat &format, unsigned int dataSize)
{
	memcpy(header, "RIFF", 4);
	writeLE32(header + 4, 36 + dataSize);
	memcpy(header + 8, "WAVE", 4);
	memcpy(header + 12, "fmt ", 4);
	writeLE32(header + 16, 16);
	writeLE16(header + 20, 1);
	writeLE16(header + 22, format.channels);
	writeLE32(header + 24, format.sampleRate);
	writeLE32(header + 28, format.sampleRate * format.channels * 2);
	writeLE16(header + 32, format.channels * 2);
	writeLE16(header + 34, 16);
	memcpy(header + 36, "data", 4);
	writeLE32(header + 40, dataSize);
}

// Reports progress to SlowMotionEditorTask.onTimeStretchProgress.
struct ProgressReporter {
	JNIEnv *env;
	jobject task;
	jmethodID method;
	jint handle;
	float reported;

	void report(float fraction)
	{
		if (fraction >= reported + PROGRESS_STEP || (fraction >= 1.0f && reported < 1.0f)) {
			reported = fraction;
			env->CallVoidMethod(task, method, handle, (jfloat)fraction);
		}
	}
};

// Takes every ready sample out of SoundTouch and appends it to the output as 16-bit PCM.
bool drainSamples(soundtouch::SoundTouch &stretcher, FILE *out, unsigned int channels, std::vector<float> &floats,
		std::vector<unsigned char> &bytes, unsigned int *writtenBytes)
{
	unsigned int frames;
	while ((frames = stretcher.receiveSamples(&floats[0], BLOCK_FRAMES)) > 0) {
		unsigned int count = frames * channels;
		for (unsigned int i = 0; i < count; i++) {
			float value = floats[i] * 32768.0f;
			if (value > 32767.0f) {
				value = 32767.0f;
			} else if (value < -32768.0f) {
				value = -32768.0f;
			}
			int sample = (int)(value < 0 ? value - 0.5f : value + 0.5f);
			writeLE16(&bytes[i * 2], (unsigned int)sample & 0xffff);
		}
		if (fwrite(&bytes[0], 1, count * 2, out) != count * 2) {
			return false;
		}
		*writtenBytes += count * 2;
	}
	return true;
}

int stretchFile(const char *inputPath, const char *outputPath, float tempo, ProgressReporter &progress)
{
	FILE *in = fopen(inputPath, "rb");
	if (in == NULL) {
		return RESULT_IO_ERROR;
	}
	WavFormat format;
	int result = readWavHeader(in, &format);
	if (result != RESULT_OK) {
		fclose(in);
		return result;
	}
	FILE *out = fopen(outputPath, "wb");
	if (out == NULL) {
		fclose(in);
		return RESULT_IO_ERROR;
	}

	// The sizes in the header are written once the data is known.
	unsigned char header[WAV_HEADER_SIZE];
	fillWavHeader(header, format, 0);
	if (fwrite(header, 1, sizeof(header), out) != sizeof(header)) {
		fclose(in);
		fclose(out);
		return RESULT_IO_ERROR;
	}

	soundtouch::SoundTouch stretcher;
	stretcher.setSampleRate(format.sampleRate);
	stretcher.setChannels(format.channels);
	stretcher.setTempo(tempo);

	unsigned int frameBytes = format.channels * 2;
	std::vector<unsigned char> inBytes(BLOCK_FRAMES * frameBytes);
	std::vector<unsigned char> outBytes(BLOCK_FRAMES * frameBytes);
	std::vector<float> inFloats(BLOCK_FRAMES * format.channels);
	std::vector<float> outFloats(BLOCK_FRAMES * format.channels);
	unsigned int remaining = format.dataSize - format.dataSize % frameBytes;
	unsigned int writtenBytes = 0;

	while (remaining > 0 && result == RESULT_OK) {
		size_t wanted = remaining < inBytes.size() ? remaining : inBytes.size();
		size_t got = fread(&inBytes[0], 1, wanted, in);
		unsigned int frames = got / frameBytes;
		if (frames == 0) {
			break;
		}
		unsigned int count = frames * format.channels;
		for (unsigned int i = 0; i < count; i++) {
			inFloats[i] = (short)readLE16(&inBytes[i * 2]) / 32768.0f;
		}
		stretcher.putSamples(&inFloats[0], frames);
		remaining -= frames * frameBytes;
		if (!drainSamples(stretcher, out, format.channels, outFloats, outBytes, &writtenBytes)) {
			result = RESULT_IO_ERROR;
		}
		progress.report(1.0f - (float)remaining / format.dataSize);
		if (got < wanted) {
			break;
		}
	}
	if (result == RESULT_OK) {
		stretcher.flush();
		if (!drainSamples(stretcher, out, format.channels, outFloats, outBytes, &writtenBytes)) {
			result = RESULT_IO_ERROR;
		}
	}
	fclose(in);

	if (result == RESULT_OK) {
		fillWavHeader(header, format, writtenBytes);
		if (fseek(out, 0, SEEK_SET) != 0 || fwrite(header, 1, sizeof(header), out) != sizeof(header)) {
			result = RESULT_IO_ERROR;
		}
	}
	if (fclose(out) != 0 && result == RESULT_OK) {
		result = RESULT_IO_ERROR;
	}
	if (result == RESULT_OK) {
		progress.report(1.0f);
	}
	return result;
}

}

extern "C" JNIEXPORT jint JNICALL Java_com_mobile_bizo_slowmotion_SlowMotionEditorTask_changeRate(JNIEnv *env, jobject task, jint handle,
		jstring oldFile, jstring newFile, jfloat tempo)
{
	jclass taskClass = env->GetObjectClass(task);
	jmethodID onStart = env->GetMethodID(taskClass, "onTimeStretchStart", "(I)V");
	jmethodID onProgress = env->GetMethodID(taskClass, "onTimeStretchProgress", "(IF)V");
	jmethodID onFinished = env->GetMethodID(taskClass, "onTimeStretchFinished", "(II)V");

	env->CallVoidMethod(task, onStart, handle);

	const char *inputPath = env->GetStringUTFChars(oldFile, NULL);
	const char *outputPath = env->GetStringUTFChars(newFile, NULL);
	ProgressReporter progress = { env, task, onProgress, handle, 0.0f };
	int result = stretchFile(inputPath, outputPath, tempo, progress);
	env->ReleaseStringUTFChars(oldFile, inputPath);
	env->ReleaseStringUTFChars(newFile, outputPath);

	env->CallVoidMethod(task, onFinished, handle, (jint)result);
	return result;
}
