// Part of the backend stand-in (see StubBackend): verification by code and by link or QR code id,
// and the acceptance of terms and privacy for the session a verification opened.
package com.seltevex.stubbackend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

final class VerificationHandlers implements StubBackend.Handlers {

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/verify/code", (request, data) -> verify(data, find(data, "code", request.json().get("code")), "Invalid Code"));
        backend.route("POST", "/verify/link", (request, data) -> verify(data, find(data, "link", request.json().get("link")), "Invitation Not Found"));
        backend.route("POST", "/sessions/{sessionId}/tnc", (request, data) -> {
            JsonObject session = data.getAsJsonObject("sessions").getAsJsonObject(request.pathParams.get("sessionId"));
            if (session == null) {
                return Response.error(404, "Session not found");
            }
            JsonObject body = request.json();
            session.add("isPrivacyAccepted", body.get("isPrivacyAccepted"));
            session.add("isTermsAccepted", body.get("isTermsAccepted"));
            JsonObject reply = body.deepCopy();
            reply.add("id", session.get("id"));
            return Response.ok(reply);
        });
    }

    private static final String HOST = "^https?://[^/]+";

    static JsonObject find(JsonObject data, String field, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("invitations")) {
            JsonObject invitation = element.getAsJsonObject();
            // a link is the same link on whichever host serves it
            if (invitation.has(field) && invitation.get(field).getAsString().replaceFirst(HOST, "").equals(value.getAsString().replaceFirst(HOST, ""))) {
                return invitation;
            }
        }
        return null;
    }

    /**
     * A completed invitation and a section type not run on mobile are refused as the backend
     * words it; else the invitation's session opens and its VerificationResponse is returned.
     */
    static Response verify(JsonObject data, JsonObject invitation, String notFoundMessage) {
        if (invitation == null) {
            return Response.error(400, notFoundMessage);
        }
        if ("completed".equals(invitation.get("status").getAsString())) {
            return Response.error(400, "This assessment is already completed", "Assessment Completed");
        }
        JsonObject candidate = invitation.getAsJsonObject("assessmentSectionCandidate");
        JsonElement typeId = candidate.getAsJsonObject("assessmentSection").getAsJsonObject("section").get("typeId");
        if (!data.getAsJsonArray("mobileSectionTypes").contains(typeId)) {
            return Response.error(400, "This assessment is not available for mobile platform");
        }
        String sessionId = invitation.get("sessionId").getAsString();
        JsonObject session = new JsonObject();
        session.add("id", candidate.get("id"));
        session.add("code", invitation.get("code"));
        data.getAsJsonObject("sessions").add(sessionId, session);

        JsonObject sessionInfo = new JsonObject();
        sessionInfo.addProperty("sessionId", sessionId);
        JsonObject reply = new JsonObject();
        reply.add("sessionInfo", sessionInfo);
        reply.add("assessmentSectionCandidate", candidate);
        reply.add("firstAssessmentSectionCandidate", candidate);
        reply.add("appState", invitation.get("appState"));
        reply.add("externalInvitation", invitation.get("externalInvitation"));
        return Response.ok(reply);
    }
}
