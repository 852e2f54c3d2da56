package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Cocos2dx Lua bridge: there is no Lua VM. Each string handed to a Lua function
 * is printed and kept under the function's handle, so a run can read what the game got.
 */
public class Cocos2dxLuaJavaBridge {

    private static final Map<Integer, List<String>> received = new HashMap<>();

    /**
     * This stub prints and records the string and always returns 0, while Cocos2dx calls the Lua
     * function and returns its result.
     */
    public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("[lua " + luaFunctionId + "] " + value);
        List<String> values = received.get(luaFunctionId);
        if (values == null) {
            values = new ArrayList<>();
            received.put(luaFunctionId, values);
        }
        values.add(value);
        return 0;
    }

    /**
     * This stub releases nothing.
     */
    public static int releaseLuaFunction(int luaFunctionId) {
        return 0;
    }

    /** What the Lua function with this handle was handed, oldest first. */
    public static synchronized List<String> received(int luaFunctionId) {
        List<String> values = received.get(luaFunctionId);
        return values == null ? new ArrayList<String>() : new ArrayList<>(values);
    }
}
