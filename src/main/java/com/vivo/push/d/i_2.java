/*
 * Carries a single int, read from the reader in the constructor and written back unchanged by
 * a(writer).
 */
package com.vivo.push.d;

public final class i_2 implements com.vivo.push.restructure.request.a.a.b {
    private int b;
    public static final com.vivo.push.restructure.request.a.a.b.a<i_2> a = new j_2();

    public i_2(com.vivo.push.restructure.request.a.a.a reader) {
        b = reader.a();
    }

    public final int a() {
        return b;
    }

    @Override
    public final void a(com.vivo.push.restructure.request.a.a.a writer) {
        writer.a(b);
    }
}
