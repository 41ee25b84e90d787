/*
 * Converts JSON values to and from Boolean for Gson. Reading accepts a JSON boolean, a null or a
 * number, and writing emits a null or true/false. The untyped read and write overrides cast and
 * hand off to the typed helpers.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.IOException;

public class BooleanAdapter extends TypeAdapter {
   public Boolean readBooleanValue(JsonReader reader) throws IOException {
       JsonToken token = reader.peek();
       switch (token) {
         case BOOLEAN:
            return reader.nextBoolean();
         case NULL:
            reader.nextNull();
            return null;
         case NUMBER:
            // Numbers are read as booleans: zero is false, anything else true.
            return reader.nextInt() != 0;
         default:
            // Strings, arrays, objects and any other token are rejected with a syntax error whose
            // message ends with the token type found.
            throw new JsonSyntaxException(StringDecoder.decode("") + token);
      }
   }

   public void writeBooleanValue(JsonWriter writer, Boolean value) throws IOException {
      if(value == null) {
         // A null Boolean is written as JSON null, which readBooleanValue turns back into null, so
         // null round-trips.
         writer.nullValue();
      } else {
         writer.value(value);
      }

   }

   @Override
   public void write(JsonWriter writer, Object value) throws IOException {
      this.writeBooleanValue(writer, (Boolean) value);
   }

   @Override
   public Object read(JsonReader reader) throws IOException {
      return this.readBooleanValue(reader);
   }
}
