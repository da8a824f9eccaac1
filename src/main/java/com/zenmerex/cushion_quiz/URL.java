/*
 * Downloads one address with Common.downloadUrl off the main thread and reports to the listener on
 * the main thread; any exception becomes null and so a failure call.
 */
package com.zenmerex.cushion_quiz;

import android.os.AsyncTask;

// 주소를 백그라운드에서 받아 결과를 메인 스레드의 리스너에 넘긴다
public class URL extends AsyncTask<String, Void, String> {

	public interface URL_Result {
		void dataDownloadedSuccessfully(String data);

		void dataDownloadFailed();
	}

	private URL_Result listener;

	public void setDataDownloadListener(URL_Result listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... url) {
		try {
			return Common.downloadUrl(url[0]);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// With no listener set, the result is dropped.
		if (listener == null) {
			return;
		}
		if (result != null) {
			listener.dataDownloadedSuccessfully(result);
		} else {
			listener.dataDownloadFailed();
		}
	}
}
