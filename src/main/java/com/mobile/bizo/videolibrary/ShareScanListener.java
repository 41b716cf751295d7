/*
 * After the media scanner reports on the video, opens a share chooser carrying the file and the
 * share text. Request code 297 lets VideoPlayer.onActivityResult warn once an internal video has
 * been shared.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.slowmotion.videoslow.R;

import java.io.File;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

	private VideoPlayer player;

	ShareScanListener(VideoPlayer player) {
		this.player = player;
	}
	
	@Override
	public final void onScanCompleted(String path, Uri uri) {
		if(uri == null) {
			// If the scan yields no content URI, a file URI built from the scanned path is shared
			// instead.
			uri = Uri.fromFile(new File(path));
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_TEXT, player.getString(R.string.share_text));
		player.startActivityForResult(Intent.createChooser(intent,player.getString(R.string.share_dialog_title)), 297);
	}
	
}
