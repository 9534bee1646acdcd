/*
 * Stand-in for the native PDF engine (the renderer behind the native methods of
 * com.sydanor.pdf.core: SPDocument, SPPages, SPPage, SPFields, SPAnnotation). Built as
 * libsppdfengine, loaded by SPJNIInitializer. Document work is handed on to the Java class
 * com.sydanor.pdf.standin.PdfEngine (stubs/pdfengine/java): it opens and closes a real PDF file,
 * counts its pages, gives each page's MediaBox and rotation, converts page coordinates and renders
 * the page with PDFBox. The stand-in has no form fields, bookmarks or page text; an
 * added annotation gets a handle and accepts its settings but is not drawn. Natives the viewer
 * never reaches have no body here (JNI resolves them lazily).
 */
#include <jni.h>
#include <stdarg.h>

#define FN(cls, name) Java_com_sydanor_pdf_core_##cls##_##name

static jclass engine(JNIEnv *env)
{
    return (*env)->FindClass(env, "com/sydanor/pdf/standin/PdfEngine");
}

static jlong call_long(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls = engine(env);
    if (cls == NULL) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) return -1;
    va_list args;
    va_start(args, sig);
    jlong r = (*env)->CallStaticLongMethodV(env, cls, m, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, cls);
    return r;
}

/* SPDocument */
JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentOpen)(JNIEnv *env, jobject self, jstring file)
{
    if (file == NULL) return 0;
    return call_long(env, "open", "(Ljava/lang/String;)J", file);
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentClose)(JNIEnv *env, jobject self, jlong doc)
{
    return call_long(env, "close", "(J)J", doc);
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentGetPageBounds)(JNIEnv *env, jobject self, jlong doc,
        jlong pageIndex, jlong boxType, jfloatArray bounds)
{
    return call_long(env, "pageBounds", "(JJ[F)J", doc, pageIndex, bounds);
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentGetPageRotate)(JNIEnv *env, jobject self, jlong doc,
        jlong pageIndex)
{
    return call_long(env, "pageRotate", "(JJ)J", doc, pageIndex);
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentRenderPageToBitmap)(JNIEnv *env, jobject self, jlong doc,
        jlong pageIndex, jfloat scale, jintArray clip, jobject bitmap)
{
    return call_long(env, "render", "(JJF[ILandroid/graphics/Bitmap;)J", doc, pageIndex, (jdouble) scale, clip, bitmap);
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentGetBookmarks)(JNIEnv *env, jobject self, jlong doc)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentRefreshPage)(JNIEnv *env, jobject self, jlong doc,
        jlong pageIndex, jboolean flush)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(SPDocument, nativeDocumentModified)(JNIEnv *env, jobject self, jlong doc)
{
    return 0;
}

/* SPPages */
JNIEXPORT jlong JNICALL FN(SPPages, nativePagesCount)(JNIEnv *env, jobject self, jlong doc)
{
    return call_long(env, "pageCount", "(J)J", doc);
}

/* SPPage */
JNIEXPORT jlong JNICALL FN(SPPage, nativePageLoad)(JNIEnv *env, jobject self, jlong doc, jlong pageIndex)
{
    return call_long(env, "pageLoad", "(JJ)J", doc, pageIndex);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageFree)(JNIEnv *env, jobject self, jlong page)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageBounds)(JNIEnv *env, jobject self, jlong page, jlong boxType,
        jfloatArray bounds)
{
    return call_long(env, "pageBounds", "(JJ[F)J", page >> 20, (page & 0xFFFFF) - 1, bounds);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageRotation)(JNIEnv *env, jobject self, jlong page)
{
    return call_long(env, "pageRotate", "(JJ)J", page >> 20, (page & 0xFFFFF) - 1);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageTransformUserPt)(JNIEnv *env, jobject self, jlong page, jint flag,
        jfloatArray inOut)
{
    return call_long(env, "transformUserPt", "(JI[F)J", page, flag, inOut);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageTransformUser)(JNIEnv *env, jobject self, jlong page, jint toUser,
        jfloatArray rect)
{
    return call_long(env, "transformUserPt", "(JI[F)J", page, toUser, rect);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageTransformDevPt)(JNIEnv *env, jobject self, jlong page, jfloat scale,
        jlong flags, jint tag, jfloatArray pt)
{
    return call_long(env, "transformDevPt", "(JFI[F)J", page, (jdouble) scale, tag, pt);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageIsOverlapAnnot)(JNIEnv *env, jobject self, jlong page, jfloat x,
        jfloat y)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageAddAnnotation)(JNIEnv *env, jobject self, jlong page, jlong subType)
{
    return page == 0 ? 0 : (page << 8) | (subType + 1);
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageLoadText)(JNIEnv *env, jobject self, jlong page)
{
    return 0;
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageSearchFirst)(JNIEnv *env, jobject self, jlong doc, jlong text,
        jstring word, jboolean caseFlag, jboolean wholeFlag)
{
    return -1;
}

JNIEXPORT jlong JNICALL FN(SPPage, nativePageSearchNext)(JNIEnv *env, jobject self, jlong doc)
{
    return -1;
}

/* SPFields: no form fields */
JNIEXPORT jlong JNICALL FN(SPFields, nativeFieldsLoad)(JNIEnv *env, jobject self, jlong doc)
{
    return 0;
}

/* SPAnnotation: settings of an added annotation are accepted and not kept */
#define ANNOT_OK(name, ...) \
    JNIEXPORT jlong JNICALL FN(SPAnnotation, name)(JNIEnv *env, jobject self, jlong annot, ##__VA_ARGS__) \
    { return annot == 0 ? -1 : 0; }

ANNOT_OK(nativeAnnotSetRect, jfloatArray rect)
ANNOT_OK(nativeAnnotSetRotation, jlong rotation)
ANNOT_OK(nativeAnnotSetContents, jstring contents)
ANNOT_OK(nativeAnnotBorderWidth, jfloat width)
ANNOT_OK(nativeAnnotUpdateAppearance)
ANNOT_OK(nativeAnnotSetFontSize, jfloat size)
ANNOT_OK(nativeAnnotSetFontColor, jfloat r, jfloat g, jfloat b)
ANNOT_OK(nativeAnnotSetColor, jfloatArray color)
ANNOT_OK(nativeAnnotSetInkList, jobjectArray pts, jintArray counts, jint strokes)
ANNOT_OK(nativeAnnotDelete)
