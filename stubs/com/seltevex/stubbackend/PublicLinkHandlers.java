// Part of the backend stand-in (see StubBackend): registration for a public assessment section
// (publicSections of the data file; each registration opens its own session, kept in
// registrations), and the short links of QR codes (shortLinks: id -> where it leads), with the
// invitation page they lead to.
package com.seltevex.stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

import java.nio.charset.StandardCharsets;

final class PublicLinkHandlers implements StubBackend.Handlers {

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/register", (request, data) -> {
            JsonObject body = request.json();
            JsonObject section = null;
            for (JsonElement element : data.getAsJsonArray("publicSections")) {
                if (body.has("assessmentSectionId") && element.getAsJsonObject().get("assessmentSectionId").equals(body.get("assessmentSectionId"))) {
                    section = element.getAsJsonObject();
                }
            }
            if (section == null) {
                return Response.error(404, "Invitation Not Found");
            }
            int number = data.getAsJsonArray("registrations").size() + 1;
            JsonObject invitation = new JsonObject();
            invitation.addProperty("sessionId", "session-public-" + number);
            invitation.addProperty("status", "invited");
            JsonObject candidate = section.getAsJsonObject("assessmentSectionCandidate").deepCopy();
            candidate.addProperty("id", 5000 + number);
            invitation.add("assessmentSectionCandidate", candidate);
            JsonObject registration = body.deepCopy();
            registration.addProperty("sessionId", "session-public-" + number);
            data.getAsJsonArray("registrations").add(registration);
            return VerificationHandlers.verify(data, invitation, "Invitation Not Found");
        });
        backend.route("GET", "/s/{id}", (request, data) -> {
            JsonElement target = data.getAsJsonObject("shortLinks").get(request.pathParams.get("id"));
            if (target == null) {
                return Response.error(404, "Not Found");
            }
            Response redirect = new Response(302, "text/plain", new byte[0]);
            redirect.headers.put("Location", target.getAsString());
            return redirect;
        });
        backend.route("GET", "/assessment/invite", (request, data) ->
                new Response(200, "text/html", "<p>Open this invitation in the Seltevex app.</p>".getBytes(StandardCharsets.UTF_8)));
    }
}
