// Stand-in for the update library's ExceptionHandler (shrunk name com.vector.update_app.f.a), the type the
// in-tree f/b.java (ExceptionHandlerHelper) keeps.
package com.vector.update_app.f;

public interface a {
    void a(Exception e);
}
