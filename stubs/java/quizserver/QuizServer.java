// Stand-in for the app's quiz server: Action.php, AD.php and the quiz images,
// served on 127.0.0.1 from the data in stubs/quizzes.txt and the images in stubs/images.
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuizServer {

	static final int PAGE_SIZE = 5;

	private final Path dir;
	// 번호 -> {한국어 멘트, 영어 멘트, 동영상}
	private final Map<String, String[]> quizzes = new LinkedHashMap<>();
	private final Map<String, List<String>> comments = new HashMap<>();
	private final Map<String, String> adNetworks = new HashMap<>();
	private String imageBase;

	public QuizServer(Path dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(dir.resolve("quizzes.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (f[0].equals("Q")) {
				quizzes.put(f[1], new String[] { f[2], f[3], f[4] });
			} else if (f[0].equals("C")) {
				comments.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2] + "◆" + f[3]);
			} else if (f[0].equals("AD")) {
				adNetworks.put(f[1], f[2]);
			}
		}
	}

	/** Starts on 127.0.0.1 at the port (0: any free one) and returns the server address. */
	public String start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
		String address = "http://127.0.0.1:" + http.getAddress().getPort();
		imageBase = address + "/img/";
		return address;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		if (path.equals("/3cu/Action.php")) {
			body = action(query).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/AD/AD.php")) {
			String network = adNetworks.get(query.get("Country"));
			body = (network != null ? network : adNetworks.get("*")).getBytes(StandardCharsets.UTF_8);
		} else if (path.matches("/img/[qs]\\d+\\.png")
				&& quizzes.containsKey(path.substring(6, path.length() - 4))) {
			body = Files.readAllBytes(dir.resolve("images/" + path.charAt(5) + ".png"));
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String action(Map<String, String> q) {
		String type = q.getOrDefault("Type", "");
		List<String> records = new ArrayList<>();
		if (type.equals("GetData")) {
			List<String> nums = new ArrayList<>(quizzes.keySet());
			int start = Integer.parseInt(q.getOrDefault("Start", "0"));
			for (int i = start; i < Math.min(start + PAGE_SIZE, nums.size()); i++) {
				records.add(nums.get(i) + "◆" + commentsOf(nums.get(i)).size() + "◆" + imageBase);
			}
		} else if (type.equals("GetDetailData_ver2")) {
			String num = q.get("Num");
			if (!quizzes.containsKey(num)) {
				// 없는 번호는 그 번호로 고른 다른 퀴즈로 답한다
				List<String> nums = new ArrayList<>(quizzes.keySet());
				num = nums.get(Math.floorMod(String.valueOf(num).hashCode(), nums.size()));
			}
			String[] quiz = quizzes.get(num);
			String video = quiz[2].isEmpty() ? "-" : quiz[2];
			return num + "◆" + quiz[0] + "◆" + commentsOf(num).size() + "◆" + imageBase + "◆" + quiz[1] + "◆" + video;
		} else if (type.equals("GetCommentData")) {
			records = commentsOf(q.get("Num"));
		} else if (type.equals("AddComment") && quizzes.containsKey(q.get("Num"))) {
			comments.computeIfAbsent(q.get("Num"), k -> new ArrayList<>()).add(q.get("Nick") + "◆" + q.get("Comment"));
			return "1";
		}
		return String.join("◇", records);
	}

	private List<String> commentsOf(String num) {
		return comments.getOrDefault(num, new ArrayList<>());
	}

	private static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
