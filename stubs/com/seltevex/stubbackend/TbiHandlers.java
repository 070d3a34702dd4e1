// Part of the backend stand-in (see StubBackend): the spoken answers of a section. A recording
// (16-bit PCM WAV) is kept as a file and becomes the question's answer, replacing any earlier one,
// and the reply scores it against the question's text: {"lev_distance", "similarity", "text"}.
// No speech engine runs here: each voiced stretch of the recording is heard as the next word of the
// question's text, and silence as no words at all. A section's "failSubmits" makes that many
// submits fail, as a server error would.
package com.seltevex.stubbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

final class TbiHandlers implements StubBackend.Handlers {
    /** A 20 ms frame whose peak passes this is voiced; a stretch ends after 100 ms of quiet. */
    private static final int VOICED_PEAK = 1000;
    private static final int QUIET_FRAMES_BETWEEN_WORDS = 5;
    private static final int WAV_HEADER_SIZE = 44;

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/sections/{interviewId}/questions/{questionId}/audio", (request, data) -> {
            JsonObject section = SessionHandlers.section(data, request.pathParams.get("interviewId"));
            JsonObject question = section == null ? null : question(section, request.pathParams.get("questionId"));
            if (question == null) {
                return Response.error(404, "Question not found");
            }
            if (section.has("failSubmits") && section.get("failSubmits").getAsInt() > 0) {
                section.addProperty("failSubmits", section.get("failSubmits").getAsInt() - 1);
                return Response.error(500, "The recording could not be saved");
            }
            byte[] audio = request.bodyBytes;
            if (audio.length <= WAV_HEADER_SIZE) {
                return Response.error(400, "The recording is empty");
            }
            String expected = question.has("content") ? question.get("content").getAsString().replaceAll("<[^>]*>", " ").trim() : "";
            String[] words = expected.isEmpty() ? new String[0] : expected.split("\\s+");
            int heard = Math.min(voicedStretches(audio), words.length);
            String text = String.join(" ", java.util.Arrays.copyOf(words, heard));

            JsonArray files = SessionHandlers.list(data, "files");
            JsonObject file = new JsonObject();
            file.addProperty("id", files.size() + 1);
            file.addProperty("name", "answer_" + question.get("id").getAsInt() + ".wav");
            file.addProperty("size", audio.length);
            files.add(file);

            JsonObject answer = new JsonObject();
            answer.addProperty("questionId", question.get("id").getAsInt());
            answer.addProperty("response", text);
            answer.addProperty("fileId", file.get("id").getAsInt());
            answer.addProperty("statusCode", 3000);
            SessionHandlers.replaceAnswer(section, answer);

            int distance = levenshtein(text.toLowerCase(), expected.toLowerCase());
            int longest = Math.max(text.length(), expected.length());
            JsonObject result = new JsonObject();
            result.addProperty("lev_distance", distance);
            result.addProperty("similarity", longest == 0 ? 1.0 : 1.0 - (double) distance / longest);
            result.addProperty("text", text);
            return Response.ok(result);
        });
    }

    /** The voiced stretches of a mono 16-bit PCM WAV, at the rate its header gives. */
    static int voicedStretches(byte[] wav) {
        int rate = (wav[24] & 0xff) | (wav[25] & 0xff) << 8 | (wav[26] & 0xff) << 16 | (wav[27] & 0xff) << 24;
        int frame = Math.max(1, rate / 50);
        int stretches = 0;
        int quiet = QUIET_FRAMES_BETWEEN_WORDS;
        int samples = (wav.length - WAV_HEADER_SIZE) / 2;
        for (int start = 0; start < samples; start += frame) {
            int peak = 0;
            for (int i = start; i < Math.min(samples, start + frame); i++) {
                int at = WAV_HEADER_SIZE + 2 * i;
                peak = Math.max(peak, Math.abs((short) ((wav[at] & 0xff) | wav[at + 1] << 8)));
            }
            if (peak > VOICED_PEAK) {
                if (quiet >= QUIET_FRAMES_BETWEEN_WORDS) {
                    stretches++;
                }
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return stretches;
    }

    static int levenshtein(String a, String b) {
        int[] previous = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitution = previous[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            previous = current;
        }
        return previous[b.length()];
    }

    private static JsonObject question(JsonObject section, String questionId) {
        if (!section.has("questions")) {
            return null;
        }
        for (JsonElement question : section.getAsJsonArray("questions")) {
            if (question.getAsJsonObject().get("id").getAsString().equals(questionId)) {
                return question.getAsJsonObject();
            }
        }
        return null;
    }
}
