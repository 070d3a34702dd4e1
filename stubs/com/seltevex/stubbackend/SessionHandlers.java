// Part of the backend stand-in (see StubBackend): the assessment session after verification. An
// invitation's "sections" (else its one assessmentSectionCandidate) are run in order; each section
// holds its questions, answers, app state and the dynamic questions still to hand out. A section's
// "failSubmits" makes that many answer submits fail, as a server error would.
package com.seltevex.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

final class SessionHandlers implements StubBackend.Handlers {

    @Override
    public void register(StubBackend backend) {
        backend.route("GET", "/sessions/{sessionId}", (request, data) -> {
            String sessionId = request.pathParams.get("sessionId");
            JsonArray sections = sections(data, sessionId);
            if (sections == null || !data.getAsJsonObject("sessions").has(sessionId)) {
                return Response.error(404, "Session not found");
            }
            JsonObject sessionInfo = new JsonObject();
            sessionInfo.addProperty("sessionId", sessionId);
            JsonObject reply = new JsonObject();
            reply.add("sessionInfo", sessionInfo);
            for (JsonElement element : sections) {
                JsonObject section = element.getAsJsonObject();
                if (!flag(section, "isCompleted")) {
                    reply.add("assessmentSectionCandidate", section);
                    reply.add("appState", section.get("appState"));
                    break;
                }
            }
            return Response.ok(reply);
        });
        backend.route("GET", "/sections/{id}/questions", (request, data) -> withSection(data, request, section -> Response.ok(list(section, "questions"))));
        backend.route("GET", "/sections/{id}/answers", (request, data) -> withSection(data, request, section -> Response.ok(list(section, "answers"))));
        backend.route("POST", "/sections/{id}/answers", (request, data) -> withSection(data, request, section -> {
            if (section.has("failSubmits") && section.get("failSubmits").getAsInt() > 0) {
                section.addProperty("failSubmits", section.get("failSubmits").getAsInt() - 1);
                return Response.error(500, "The answer could not be saved");
            }
            JsonObject body = request.json();
            JsonElement options = body.get("options");
            JsonElement text = body.get("text");
            JsonObject answer = new JsonObject();
            JsonArray answers = list(section, "answers");
            answer.addProperty("id", answers.size() + 1);
            answer.add("questionId", body.get("questionId"));
            answer.addProperty("optionNumber", options == null || options.isJsonNull() ? null : options.getAsString());
            answer.add("response", text != null && !text.isJsonNull() ? text : answer.get("optionNumber"));
            answer.add("statusCode", body.get("selectedOption"));
            answer.add("timeSpent", body.get("timeTakenSeconds"));
            replaceAnswer(section, answer);
            return Response.ok(answer);
        }));
        backend.route("PUT", "/sections/{id}/appstate", (request, data) -> withSection(data, request, section -> {
            section.add("appState", request.json());
            return Response.ok(request.json());
        }));
        backend.route("POST", "/sections/{id}/complete", (request, data) -> withSection(data, request, section -> {
            section.addProperty("isCompleted", true);
            return Response.ok(new JsonObject());
        }));
        backend.route("GET", "/sections/{id}/dynamic-questions", (request, data) -> withSection(data, request, section -> {
            JsonArray pool = list(section, "dynamicQuestionPool");
            JsonArray next = new JsonArray();
            if (pool.size() > 0) {
                next.add(pool.remove(0));
                list(section, "questions").add(next.get(0));
            }
            return Response.ok(next);
        }));
        backend.route("GET", "/files", (request, data) -> {
            JsonArray files = new JsonArray();
            String ids = "," + request.query.getOrDefault("ids", "") + ",";
            for (JsonElement file : list(data, "files")) {
                if (ids.contains("," + file.getAsJsonObject().get("id").getAsString() + ",")) {
                    files.add(file);
                }
            }
            return Response.ok(files);
        });
    }

    private interface SectionHandler {
        Response handle(JsonObject section);
    }

    private static Response withSection(JsonObject data, StubBackend.Request request, SectionHandler handler) {
        JsonObject section = section(data, request.pathParams.get("id"));
        return section != null ? handler.handle(section) : Response.error(404, "Section not found");
    }

    /** The section of that id in any invitation, or null. */
    static JsonObject section(JsonObject data, String id) {
        for (JsonElement invitation : data.getAsJsonArray("invitations")) {
            JsonArray sections = sections(invitation.getAsJsonObject());
            for (JsonElement section : sections) {
                if (section.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return section.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Adds the answer to the section's answers in place of any earlier answer to its question. */
    static void replaceAnswer(JsonObject section, JsonObject answer) {
        JsonArray answers = list(section, "answers");
        for (int i = answers.size() - 1; i >= 0; i--) {
            if (answers.get(i).getAsJsonObject().get("questionId").equals(answer.get("questionId"))) {
                answers.remove(i);
            }
        }
        answers.add(answer);
    }

    private static JsonArray sections(JsonObject data, String sessionId) {
        for (JsonElement invitation : data.getAsJsonArray("invitations")) {
            JsonObject object = invitation.getAsJsonObject();
            if (object.has("sessionId") && object.get("sessionId").getAsString().equals(sessionId)) {
                return sections(object);
            }
        }
        return null;
    }

    private static JsonArray sections(JsonObject invitation) {
        if (!invitation.has("sections")) {
            JsonArray one = new JsonArray();
            one.add(invitation.get("assessmentSectionCandidate"));
            invitation.add("sections", one);
        }
        return invitation.getAsJsonArray("sections");
    }

    static JsonArray list(JsonObject object, String name) {
        if (!object.has(name) || object.get(name).isJsonNull()) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    private static boolean flag(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() && object.get(name).getAsBoolean();
    }
}
