/*
 * Callback with a single method receiving a com.vector.update_app.b result.
 */
package com.vector.update_app.f;

public interface c {
    void a(com.vector.update_app.b result);
}
