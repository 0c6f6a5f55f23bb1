// Stand-in for Minecraft's PackResourceMetadata (the "pack" section of pack.mcmeta).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public record class_3272(class_2561 comp_1580) {
    public static final class_3270<class_3272> field_14202 = new class_3270<>() {
        @Override public String method_14420() { return "pack"; }

        @Override public class_3272 method_14421(JsonObject json) { return new class_3272(text(json.get("description"))); }
    };

    /** A JSON text: a string, an object with "text" and "extra", or an array of parts. */
    private static class_5250 text(JsonElement json) {
        class_5250 out = class_2561.method_43473();
        if (json == null || json.isJsonNull()) return out;
        if (json.isJsonPrimitive()) return class_2561.method_43470(json.getAsString());
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(part -> out.method_10852(text(part)));
            return out;
        }
        JsonObject obj = json.getAsJsonObject();
        class_5250 self = class_2561.method_43470(obj.has("text") ? obj.get("text").getAsString() : "");
        if (obj.has("extra")) self.method_10852(text(obj.get("extra")));
        return self;
    }
}
