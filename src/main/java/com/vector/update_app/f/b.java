/*
 * Exposes one static reference of type a through the accessor a().
 */
package com.vector.update_app.f;

public class b {
    private static a a;

    public static a a() {
        return a;
    }
}
