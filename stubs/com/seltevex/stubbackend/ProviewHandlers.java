// Part of the backend stand-in (see StubBackend): the proctoring SDK's backend, the paths of
// ProviewApiService. A preflight with a known SDK token opens a session; the session's statuses,
// events and videos (base64, by index) are kept under proviewSessions.
package com.seltevex.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.seltevex.stubbackend.StubBackend.Request;
import com.seltevex.stubbackend.StubBackend.Response;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProviewHandlers implements StubBackend.Handlers {

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/proview/v1/preflight", (request, data) -> {
            JsonObject body = request.json();
            if (!body.has("proviewToken") || !data.getAsJsonArray("proviewTokens").contains(body.get("proviewToken"))) {
                return Response.error(401, "Invalid Proview Token");
            }
            JsonObject sessions = data.getAsJsonObject("proviewSessions");
            String sessionId = "proview-" + (sessions.size() + 1);
            JsonObject session = body.deepCopy();
            session.remove("proviewToken");
            session.add("statuses", new JsonArray());
            session.add("events", new JsonArray());
            session.add("videos", new JsonObject());
            sessions.add(sessionId, session);
            JsonObject reply = new JsonObject();
            reply.addProperty("sessionId", sessionId);
            return Response.ok(reply);
        });
        backend.route("PUT", "/proview/v1/sessions/{sessionId}/status", (request, data) -> {
            JsonObject session = session(request, data);
            if (session == null) {
                return Response.error(404, "Session not found");
            }
            session.getAsJsonArray("statuses").add(request.json().get("status"));
            return Response.ok(request.json());
        });
        backend.route("POST", "/proview/v1/sessions/{sessionId}/events", (request, data) -> {
            JsonObject session = session(request, data);
            if (session == null) {
                return Response.error(404, "Session not found");
            }
            session.getAsJsonArray("events").add(request.json());
            return Response.ok(request.json());
        });
        backend.route("POST", "/proview/v1/sessions/{sessionId}/videos", (request, data) -> {
            JsonObject session = session(request, data);
            if (session == null) {
                return Response.error(404, "Session not found");
            }
            Map<String, byte[]> parts = multipart(request.headers.get("content-type"), request.bodyBytes);
            if (!parts.containsKey("index") || !parts.containsKey("video")) {
                return Response.error(400, "index and video are required");
            }
            String index = new String(parts.get("index"), StandardCharsets.UTF_8).trim();
            session.getAsJsonObject("videos").add(index, new JsonPrimitive(Base64.getEncoder().encodeToString(parts.get("video"))));
            JsonObject reply = new JsonObject();
            reply.addProperty("index", Integer.parseInt(index));
            reply.addProperty("size", parts.get("video").length);
            return Response.ok(reply);
        });
    }

    private static JsonObject session(Request request, JsonObject data) {
        return data.getAsJsonObject("proviewSessions").getAsJsonObject(request.pathParams.get("sessionId"));
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char, so the text keeps the bytes as they are
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : text.split(Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(section);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            parts.put(name.group(1), section.substring(headerEnd + 4, section.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
