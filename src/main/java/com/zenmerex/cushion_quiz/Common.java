package com.zenmerex.cushion_quiz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Common {

	// 서버 주소: 시스템 속성 quiz.server 로 바꿀 수 있다
	public static String server() {
		return System.getProperty("quiz.server", "http://203.0.113.10");
	}

	// 주소의 내용을 받아 UTF-8 문자열 그대로 돌려준다. 실패하면 예외
	public static String downloadUrl(String strUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new java.net.URL(strUrl).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
