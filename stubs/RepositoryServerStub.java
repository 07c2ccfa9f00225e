import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the model repository REST server, for running and testing the migrator on this
 * machine. It serves only the calls that DataRepository makes, behind basic authentication, and
 * computes every answer from a JSON data file of resources and workspaces.
 *
 * Usage: java -cp target/collaborator-migrator-1.0.jar stubs/RepositoryServerStub.java
 * &lt;port&gt; &lt;data file&gt; &lt;user&gt; &lt;password&gt;
 */
public class RepositoryServerStub {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final JsonNode resources;
	private final JsonNode workspaces;

	RepositoryServerStub(JsonNode data) {
		resources = data.path("resources");
		workspaces = data.path("workspaces");
	}

	public static void main(String[] args) throws IOException {
		RepositoryServerStub stub = new RepositoryServerStub(MAPPER.readTree(new File(args[1])));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/osmc/", stub::handle).setAuthenticator(new BasicAuthenticator("osmc") {
			@Override
			public boolean checkCredentials(String user, String password) {
				return args[2].equals(user) && args[3].equals(password);
			}
		});
		server.start();
		System.out.println("Stand-in server listening on port " + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		// e.g. /osmc/resources/{id}/revisions/-1/elements/{elementId} gives
		// ["", "osmc", "resources", id, "revisions", "-1", "elements", elementId]
		String[] path = exchange.getRequestURI().getPath().split("/");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean post = "POST".equals(exchange.getRequestMethod());
		JsonNode resource = path.length > 3 && path[2].equals("resources") ? resources.get(path[3]) : null;
		JsonNode reply = null;
		int status = 200;
		if (path.length == 3 && path[2].equals("resources")) {
			ArrayNode ids = MAPPER.createArrayNode();
			resources.fieldNames().forEachRemaining(ids::add);
			reply = ids;
		} else if (path.length == 4 && path[2].equals("workspaces") && workspaces.has(path[3])) {
			reply = pair(withId(workspaces.get(path[3]), path[3]));
		} else if (resource == null) {
			// unknown resource or path: 404 below
		} else if (path.length == 4) {
			reply = withId(resource, path[3]).remove(List.of("rootObjectIDs", "dependencies", "elements"));
		} else if (path.length == 5 && post && path[4].equals("branches")) {
			String title = MAPPER.readTree(body).path(1).path("dcterms:title").asText();
			reply = pair(MAPPER.createObjectNode().put("@id", UUID.randomUUID().toString()).put("dcterms:title", title));
			status = 201;
		} else if (path.length == 6 && path[4].equals("revisions")) {
			ObjectNode root = MAPPER.createObjectNode().set("rootObjectIDs", resource.path("rootObjectIDs"));
			ObjectNode dependencies = MAPPER.createObjectNode().set("dependencies", resource.path("dependencies"));
			reply = MAPPER.createArrayNode().add(root).add(pair(dependencies));
		} else if (path.length == 7 && post && path[6].equals("elements")) {
			ObjectNode statuses = MAPPER.createObjectNode();
			for (String id : body.split(",")) {
				JsonNode element = element(resource, id);
				ObjectNode entry = statuses.putObject(id).put("status", element == null ? 404 : 200);
				if (element != null) {
					entry.set("data", pair(element));
				}
			}
			reply = statuses;
		} else if (path.length == 8 && path[6].equals("elements")) {
			JsonNode element = element(resource, path[7]);
			reply = element == null ? null : pair(element);
		}
		send(exchange, reply == null ? 404 : status, reply == null ? "Not found" : MAPPER.writeValueAsString(reply));
	}

	private static JsonNode element(JsonNode resource, String id) {
		JsonNode element = resource.path("elements").get(id);
		return element == null ? null : withId(element, id);
	}

	private static ObjectNode withId(JsonNode node, String id) {
		return ((ObjectNode) node.deepCopy()).put("@id", id);
	}

	/** The server's replies are two-entry arrays whose second entry holds the data. */
	private static ArrayNode pair(JsonNode data) {
		return MAPPER.createArrayNode().add(MAPPER.createObjectNode()).add(data);
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
