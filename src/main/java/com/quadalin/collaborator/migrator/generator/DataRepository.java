/*
 * Reads and writes server data over HTTP through a client built by HttpClientFactory from the
 * settings' URI and credentials. Each public method builds a path under /osmc, joins it to the
 * base URI and sends a GET or POST through executeRequest. It then parses the JSON body with one
 * shared ObjectMapper. Any status other than 200 or 201 is printed and turned into null, which the
 * callers map to null or an empty list. Many responses are arrays whose second element holds the
 * object, so several methods read index 1.
 */
package com.quadalin.collaborator.migrator.generator;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.quadalin.collaborator.migrator.data.BranchInfo;
import com.quadalin.collaborator.migrator.data.DependencyInfo;
import com.quadalin.collaborator.migrator.data.Element;
import com.quadalin.collaborator.migrator.data.ResourceInfo;
import com.quadalin.collaborator.migrator.data.ResourceRoot;
import com.quadalin.collaborator.migrator.data.ResponseWithStatus;
import com.quadalin.collaborator.migrator.data.Settings;
import com.quadalin.collaborator.migrator.data.Workspace;
import com.quadalin.collaborator.migrator.http.HttpClientFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public class DataRepository {

	private static final String CONTENT_TYPE = "Content-type";
	public static final String CONTENT_TYPE_LD_JSON = "application/ld+json";

	/**
	 * Not final so setHttpClient can replace it for all later requests.
	 */
	private HttpClient httpClient;
	private final Settings settings;

	private final ObjectMapper objectMapper;
	/**
	 * Prebuilt type used in convertToElements to read a JSON object into a HashMap of String to
	 * ResponseWithStatus.
	 */
	private final MapType mapType;

	public DataRepository(Settings settings) throws Exception {
		this.settings = settings;
		this.httpClient = new HttpClientFactory().createHttpClient(settings.getTwcURI(), settings.getUserName(),
				settings.getUserPsw());
		objectMapper = new ObjectMapper();
		mapType = objectMapper.getTypeFactory().constructMapType(HashMap.class, String.class,
				ResponseWithStatus.class);
	}

	public List<String> getResources() throws IOException {
		String resource = doGetResource("/osmc/resources");
		if (resource == null) {
			return Collections.emptyList();
		}
		// The anonymous TypeReference keeps the element type, so the body is read as a list of
		// strings.
		return objectMapper.readValue(resource, new TypeReference<List<String>>() {
		});
	}

	@CheckForNull
	public ResourceInfo getResource(String id) throws IOException {
		String path = String.format("/osmc/resources/%s", id);
		String resource = doGetResource(path);
		if (resource == null) {
			return null;
		}

		ResourceInfo resourceInfo = objectMapper.readValue(resource, ResourceInfo.class);
		// A resource flagged as removed is reported and treated as not found.
		if (resourceInfo.isRemoved()) {
			System.out.println("Resource is marked as deleted. Id: " + id);
			return null;
		}
		// The id comes from the argument, not from the response JSON.
		resourceInfo.setId(id);
		return resourceInfo;
	}

	@CheckForNull
	public List<?> getResourceRoot(String id) throws IOException {
		String path = String.format("/osmc/resources/%s/revisions/-1", id);
		String root = doGetResource(path);
		if (root == null) {
			// A failed request gives an empty list, not null; the parsed list holds raw maps that
			// convertToResourceRoot or convertToDependencyInfo turn into typed objects.
			return Collections.emptyList();
		}
		return objectMapper.readValue(root, List.class);
	}

	public ResourceRoot convertToResourceRoot(Object object) {
		// convertValue maps already-parsed data, such as a map taken from getResourceRoot, without
		// parsing text again.
		return objectMapper.convertValue(object, ResourceRoot.class);
	}

	public DependencyInfo convertToDependencyInfo(Object object) {
		return objectMapper.convertValue(object, DependencyInfo.class);
	}

	@CheckForNull
	public Workspace getWorkspace(String id) throws IOException {
		String path = String.format("/osmc/workspaces/%s", id);
		String workspace = doGetResource(path);
		if (workspace == null) {
			return null;
		}

		List<?> workspaceObject = objectMapper.readValue(workspace, List.class);
		// A list shorter than two entries has no object at index 1, so it yields null; longer
		// lists still use index 1.
		if (workspaceObject.size() < 2) {
			return null;
		}
		return objectMapper.convertValue(workspaceObject.get(1), Workspace.class);
	}

	@CheckForNull
	public Element getElement(String resourceId, String elementId) throws IOException {
		String path = String.format("/osmc/resources/%s/revisions/-1/elements/%s", resourceId, elementId);
		String resource = doGetResource(path);
		if (resource == null) {
			return null;
		}

		List<?> element = objectMapper.readValue(resource, List.class);
		// Here the list must hold exactly two entries.
		return element.size() == 2 ? objectMapper.convertValue(element.get(1), Element.class) : null;
	}

	public List<Element> getElements(String resourceId, List<String> ids) throws IOException {
		// The ids go in the body as plain comma-separated text with no content type; for example,
		// ["a","b"] becomes a,b.
		String body = String.join(",", ids);
		String path = String.format("/osmc/resources/%s/revisions/-1/elements", resourceId);
		String resource = doPostResource(path, body, null);
		if (resource == null) {
			return Collections.emptyList();
		}

		return convertToElements(resource);
	}

	private List<Element> convertToElements(String resource) throws JsonProcessingException {
		List<Element> elements = new ArrayList<>();
		// The response is a JSON object keyed by string; the result follows HashMap iteration
		// order, not the order of the requested ids.
		Map<String, ResponseWithStatus> elementsMap = objectMapper.readValue(resource, mapType);
		Collection<ResponseWithStatus> values = elementsMap.values();
		for (ResponseWithStatus response : values) {
			int status = response.getStatus();
			// Entries whose own status is not 200, or whose data is not a two-element list, are
			// skipped, so the result can be shorter than the request.
			if (status != HttpStatus.SC_OK) {
				continue;
			}
			List<?> data = response.getData();
			if (data == null || data.size() != 2) {
				continue;
			}
			Element element = objectMapper.convertValue(data.get(1), Element.class);
			elements.add(element);
		}
		return elements;
	}

	@CheckForNull
	private String doGetResource(String path) throws IOException {
		String url = settings.getTwcURI() + path;
		return executeRequest(url, new HttpGet(url));
	}

	@CheckForNull
	private String doPostResource(String path, String body, @CheckForNull String contentType) throws IOException {
		String url = settings.getTwcURI() + path;
		HttpPost httpPost = new HttpPost(url);
		if (body != null) {
			HttpEntity entity = new ByteArrayEntity(body.getBytes(StandardCharsets.UTF_8));
			httpPost.setEntity(entity);
		}
		if (contentType != null) {
			httpPost.setHeader(CONTENT_TYPE, contentType);
		}
		return executeRequest(url, httpPost);
	}

	@CheckForNull
	private String executeRequest(String url, HttpUriRequest request) throws IOException {
		HttpResponse httpResponse = httpClient.execute(request);
		HttpEntity entity = httpResponse.getEntity();
		StatusLine statusLine = httpResponse.getStatusLine();
		int statusCode = statusLine.getStatusCode();
		// 201 is accepted as well as 200, so POST calls answered with Created still return their
		// body.
		if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED) {
			System.out.println("Data was not returned for request: " + url);
			System.out.println("status code: " + statusCode);
			System.out.println("response = " + EntityUtils.toString(entity, StandardCharsets.UTF_8));
			return null;
		}
		return EntityUtils.toString(entity, StandardCharsets.UTF_8);
	}

	@CheckForNull
	public BranchInfo createBranch(String id, int version) throws IOException {
		// JSON-LD body of two objects, an empty one and then the branch data; for version 5 the
		// title is cc-branch-revision-5 and startRevision is 5.
		String body = "[ { }, {  \"startRevision\":" + version + ",  \"dcterms:title\":\"cc-branch-revision-" + version
				+ "\",  \"commitDescription\":\"branch for Collaborator document\",  \"dcterms:description\":\"branch for Collaborator document\" }]";
		String path = String.format("/osmc/resources/%s/branches", id);

		// Sent as application/ld+json; this is the only call in this class that sets a content
		// type.
		String branch = doPostResource(path, body, CONTENT_TYPE_LD_JSON);
		if (branch == null) {
			return null;
		}

		List<?> element = objectMapper.readValue(branch, List.class);
		// Only a two-element reply is mapped to BranchInfo; anything else gives null.
		return element.size() == 2 ? objectMapper.convertValue(element.get(1), BranchInfo.class) : null;
	}

	protected void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
}
