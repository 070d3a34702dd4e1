// Part of the backend stand-in (see StubBackend): the SDK's audio check (SeltevexApiService). It
// reads the recording (16-bit PCM WAV), counts the 20 ms windows loud enough to be speech and
// passes a recording with at least MIN_SPEECH_SECONDS of them; each check is kept under audioChecks.
package com.seltevex.stubbackend;

import com.google.gson.JsonObject;

import com.seltevex.stubbackend.StubBackend.Response;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AudioCheckHandlers implements StubBackend.Handlers {
    static final double MIN_SPEECH_SECONDS = 2.0;
    /** The RMS a 20 ms window needs to count as speech (about -36 dBFS). */
    static final double SPEECH_RMS = 500;

    @Override
    public void register(StubBackend backend) {
        backend.route("POST", "/proview/v1/audio-check", (request, data) -> {
            Map<String, byte[]> parts = ProviewHandlers.multipart(request.headers.get("content-type"), request.bodyBytes);
            byte[] audio = parts.get("audio");
            if (audio == null) {
                return Response.error(400, "audio is required");
            }
            double speechSeconds = speechSeconds(audio);
            if (speechSeconds < 0) {
                return Response.error(400, "Unsupported audio format");
            }
            JsonObject check = new JsonObject();
            check.addProperty("isTbi", parts.containsKey("isTbi") && new String(parts.get("isTbi"), StandardCharsets.UTF_8).trim().equals("true"));
            check.addProperty("speechSeconds", speechSeconds);
            check.addProperty("passed", speechSeconds >= MIN_SPEECH_SECONDS);
            SessionHandlers.list(data, "audioChecks").add(check);
            return Response.ok(check);
        });
    }

    /** Seconds of speech in a mono 16-bit PCM WAV file, or -1 when it is not one. */
    static double speechSeconds(byte[] wav) {
        ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 44 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || in.getShort(20) != 1 || in.getShort(22) != 1 || in.getShort(34) != 16) {
            return -1;
        }
        int sampleRate = in.getInt(24);
        int window = sampleRate / 50;
        int samples = (wav.length - 44) / 2;
        int speechWindows = 0;
        for (int start = 0; start + window <= samples; start += window) {
            double sum = 0;
            for (int i = start; i < start + window; i++) {
                double s = in.getShort(44 + 2 * i);
                sum += s * s;
            }
            if (Math.sqrt(sum / window) >= SPEECH_RMS) {
                speechWindows++;
            }
        }
        return speechWindows / 50.0;
    }
}
