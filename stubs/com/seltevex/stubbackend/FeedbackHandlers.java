// Part of the backend stand-in (see StubBackend): the candidate's feedback at the end of an
// assessment or live session, kept under "feedback" with its token, rating, categories and live
// flag. The token names a session that a verification opened; a missing or unknown one fails.
package com.seltevex.stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

final class FeedbackHandlers implements StubBackend.Handlers {

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/feedback", (request, data) -> {
            JsonObject body = request.json();
            JsonElement token = body.get("token");
            if (token == null || token.isJsonNull()) {
                return Response.error(400, "Token is required");
            }
            if (!data.getAsJsonObject("sessions").has(token.getAsString())) {
                return Response.error(404, "Session not found");
            }
            SessionHandlers.list(data, "feedback").add(body);
            return Response.ok(new JsonObject());
        });
    }
}
