package com.bytedance.sdk.openadsdk.preload.geckox.json;

import com.bytedance.sdk.openadsdk.json.JsonSyntaxException;
import com.bytedance.sdk.openadsdk.json.TypeAdapter;
import com.bytedance.sdk.openadsdk.json.stream.JsonReader;
import com.bytedance.sdk.openadsdk.json.stream.JsonToken;
import com.bytedance.sdk.openadsdk.json.stream.JsonWriter;
import com.rendavio.rodlopoa.StringDecoder;

public class BooleanAdapter extends TypeAdapter {
   public Boolean readBooleanValue(JsonReader reader) {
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
            throw new JsonSyntaxException(StringDecoder.decode("") + token);
      }
   }

   public void writeBooleanValue(JsonWriter writer, Boolean value) {
      if(value == null) {
         writer.nullValue();
      } else {
         writer.value(value);
      }

   }

   @Override
   public void write(JsonWriter writer, Object value) {
      this.writeBooleanValue(writer, (Boolean) value);
   }

   @Override
   public Object read(JsonReader reader) {
      return this.readBooleanValue(reader);
   }
}
