// Stands in for the pay SDK's table of server result codes and their texts, which is not in this tree:
// empty, so a code is reported without a text.
package com.xiaomi.hy.dj.config;

import java.util.HashMap;
import java.util.Map;

public class ResultCode {
    public static final Map<Integer, String> errorMap = new HashMap<>();
}
