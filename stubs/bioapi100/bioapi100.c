/*
 * Stand-in for the BioAPI 1.1 framework, its Java bridge (the native library bioapi100) and two
 * installed BSPs: a fingerprint BSP and a password BSP. It implements, through JNI, the native
 * methods of com.dalnobex.bioapi.Win32 that the Java code calls. No device is touched: each BSP's
 * sensor always sees the same person, so a capture gives that module's fixed sample, and
 * processing is a plain transform of the sample. Codes are those of com.dalnobex.bioapi.Result.
 */
#include <stdlib.h>
#include <string.h>
#include "com_dalnobex_bioapi_Win32.h"

#define OK                       0
#define INVALID_UUID             12
#define INCOMPATIBLE_VERSION     65
#define INVALID_MODULE_HANDLE    257
#define MODULE_NOT_LOADED        286
#define INVALID_INPUT_POINTER    4101
#define TOO_MANY_HANDLES         4354
#define INVALID_BIR              4356
#define UNABLE_TO_WRAP_PAYLOAD   4358
#define INCONSISTENT_PURPOSE     4365
#define BIR_NOT_FULLY_PROCESSED  4366
#define PURPOSE_NOT_SUPPORTED    4367

#define TYPE_RAW        1
#define TYPE_PROCESSED  4
#define PURPOSE_VERIFY  1
#define PURPOSE_IDENTIFY 2
#define PURPOSE_AUDIT   6

#define OPT_RAW               0x1
#define OPT_QUALITY_RAW       0x2
#define OPT_QUALITY_PROCESSED 0x8
#define OPT_SOURCEPRESENT     0x100
#define OPT_PAYLOAD           0x1000
#define OPT_FRR               0x10000
#define OPT_ADAPTATION        0x20000

#define NOTIFY_INSERT         1
#define NOTIFY_SOURCE_PRESENT 4

#define UNSUPPORTED_HANDLE    -2
#define NO_MATCH              0x7FFFFFFF

typedef struct {
    unsigned char uuid[16];
    const char *description, *bspName, *vendor;
    jlong factors, options, maxPayloadSize;
    int formatOwner, formatId;
    const char *sample;
    int loaded;
} Module;

static Module modules[] = {
    { {0x5b,0x1e,0x3f,0x70,0x22,0x41,0x4c,0x10,0x9a,0x01,0x00,0xa0,0xc9,0x11,0x00,0x01},
      "Bioscrypt Demo ver.AC01", "Fingerprint BSP", "Stand-in", 0x08,
      OPT_RAW | OPT_QUALITY_RAW | OPT_QUALITY_PROCESSED | OPT_SOURCEPRESENT | OPT_PAYLOAD
          | OPT_FRR | OPT_ADAPTATION, 256,
      0x0012, 0x0001, "ridge-map:7f3a-22c1-90be-4d05", 0 },
    { {0x5b,0x1e,0x3f,0x70,0x22,0x41,0x4c,0x10,0x9a,0x01,0x00,0xa0,0xc9,0x11,0x00,0x02},
      "BioAPI Password BSP", "Password BSP", "Stand-in", 0x80000000LL, 0, 0,
      0x0012, 0x0002, "correct horse battery staple", 0 },
};
#define MODULE_COUNT ((int) (sizeof(modules) / sizeof(modules[0])))
#define OPERATIONS (0x1 | 0x2 | 0x4 | 0x8 | 0x20 | 0x40)

typedef struct { int used; int module; jlong handle; int events; } Attach;
#define MAX_ATTACH 16
static Attach attaches[MAX_ATTACH];
static jlong nextModuleHandle = 1;

typedef struct {
    int used;
    jlong length, factors;
    int headerVersion, type, formatOwner, formatId, quality, purpose;
    unsigned char *data, *payload;
    int dataLen, payloadLen;
} Bir;
/* BIR handles are indexes into this table; 0 is never handed out. */
#define MAX_BIRS 256
static Bir birs[MAX_BIRS];
static int currentBir = 0;

static jlong lastError = OK;
static int moduleUnderTest = -1;

static jint done(jint code)
{
    lastError = code;
    return code;
}

static int findModule(JNIEnv *env, jbyteArray uuid)
{
    jbyte id[16];
    int i;
    if (uuid == NULL || (*env)->GetArrayLength(env, uuid) != 16)
        return -1;
    (*env)->GetByteArrayRegion(env, uuid, 0, 16, id);
    for (i = 0; i < MODULE_COUNT; i++)
        if (memcmp(modules[i].uuid, id, 16) == 0)
            return i;
    return -1;
}

static Attach *findAttach(jlong handle)
{
    int i;
    for (i = 0; i < MAX_ATTACH; i++)
        if (attaches[i].used && attaches[i].handle == handle)
            return &attaches[i];
    return NULL;
}

static jfieldID valueField(JNIEnv *env, jobject holder, const char *sig)
{
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "value", sig);
}

static void setInt(JNIEnv *env, jobject holder, jint value)
{
    if (holder != NULL)
        (*env)->SetIntField(env, holder, valueField(env, holder, "I"), value);
}

static void setBool(JNIEnv *env, jobject holder, int value)
{
    if (holder != NULL)
        (*env)->SetBooleanField(env, holder, valueField(env, holder, "Z"), value ? JNI_TRUE : JNI_FALSE);
}

static jbyteArray newBytes(JNIEnv *env, const unsigned char *bytes, int len)
{
    jbyteArray array = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, array, 0, len, (const jbyte *) bytes);
    return array;
}

/* The bytes a ByteArrayHolder carries, copied; *len is 0 for no holder or no array. */
static unsigned char *holderBytes(JNIEnv *env, jobject holder, int *len)
{
    jbyteArray array;
    unsigned char *copy;
    *len = 0;
    if (holder == NULL)
        return NULL;
    array = (jbyteArray) (*env)->GetObjectField(env, holder, valueField(env, holder, "[B"));
    if (array == NULL || (*len = (*env)->GetArrayLength(env, array)) == 0)
        return NULL;
    copy = malloc(*len);
    (*env)->GetByteArrayRegion(env, array, 0, *len, (jbyte *) copy);
    return copy;
}

static void raiseEvent(JNIEnv *env, jlong code)
{
    jclass win32 = (*env)->FindClass(env, "com/dalnobex/bioapi/Win32");
    jmethodID handler = (*env)->GetStaticMethodID(env, win32, "handleModuleEventStatic", "(J)V");
    (*env)->CallStaticVoidMethod(env, win32, handler, code);
}

static unsigned char *copyOf(const unsigned char *bytes, int len)
{
    unsigned char *copy = malloc(len > 0 ? len : 1);
    if (len > 0)
        memcpy(copy, bytes, len);
    return copy;
}

static void release(Bir *bir)
{
    free(bir->data);
    free(bir->payload);
    memset(bir, 0, sizeof(Bir));
}

/* A BIR of the module's format, data copied; the payload is taken over. */
static Bir makeBir(const Module *m, int type, int purpose, int quality,
                   const unsigned char *data, int dataLen, unsigned char *payload, int payloadLen)
{
    Bir bir;
    memset(&bir, 0, sizeof(Bir));
    bir.used = 1;
    bir.length = 16 + dataLen;
    bir.headerVersion = 1;
    bir.type = type;
    bir.formatOwner = m->formatOwner;
    bir.formatId = m->formatId;
    bir.quality = quality;
    bir.purpose = purpose;
    bir.factors = m->factors;
    bir.data = copyOf(data, dataLen);
    bir.dataLen = dataLen;
    bir.payload = payload;
    bir.payloadLen = payloadLen;
    return bir;
}

/* Stores the BIR under a new handle, or releases it and answers -1 when the table is full. */
static int store(Bir *bir)
{
    int h;
    for (h = 1; h < MAX_BIRS; h++)
        if (!birs[h].used) {
            birs[h] = *bir;
            return h;
        }
    release(bir);
    return -1;
}

static Bir *findBir(jint handle)
{
    return (handle > 0 && handle < MAX_BIRS && birs[handle].used) ? &birs[handle] : NULL;
}

static unsigned long readLE(const unsigned char *p, int n)
{
    unsigned long v = 0;
    while (n-- > 0)
        v = (v << 8) | p[n];
    return v;
}

/* An input BIR, as a copy the caller releases: by handle (form 2) or as bytes (form 3). */
static int resolve(JNIEnv *env, jboolean isNull, jint form, jint handle, jbyteArray bytes, Bir *out)
{
    memset(out, 0, sizeof(Bir));
    if (isNull)
        return INVALID_INPUT_POINTER;
    if (form == 2) {
        Bir *bir = findBir(handle);
        if (bir == NULL)
            return INVALID_BIR;
        *out = *bir;
        out->data = copyOf(bir->data, bir->dataLen);
        out->payload = bir->payloadLen > 0 ? copyOf(bir->payload, bir->payloadLen) : NULL;
        return OK;
    }
    if (form == 3 && bytes != NULL && (*env)->GetArrayLength(env, bytes) >= 16) {
        int total = (*env)->GetArrayLength(env, bytes);
        unsigned char *raw = malloc(total);
        (*env)->GetByteArrayRegion(env, bytes, 0, total, (jbyte *) raw);
        out->used = 1;
        out->length = readLE(raw, 4);
        out->headerVersion = raw[4];
        out->type = raw[5];
        out->formatOwner = (int) readLE(raw + 6, 2);
        out->formatId = (int) readLE(raw + 8, 2);
        out->quality = (signed char) raw[10];
        out->purpose = raw[11];
        out->factors = (jlong) readLE(raw + 12, 4);
        out->dataLen = total - 16;
        if (out->length >= 16 && out->length - 16 < out->dataLen)
            out->dataLen = (int) (out->length - 16);
        out->data = copyOf(raw + 16, out->dataLen);
        free(raw);
        return OK;
    }
    return INVALID_BIR;
}

static int isEnrollPurpose(int purpose)
{
    return purpose >= 3 && purpose <= 5;
}

static int isMatchPurpose(int purpose)
{
    return purpose == PURPOSE_VERIFY || purpose == PURPOSE_IDENTIFY;
}

/* Feature extraction: processed data pass unchanged, raw data are transformed byte by byte. */
static unsigned char *processedData(const Bir *bir)
{
    unsigned char *out = copyOf(bir->data, bir->dataLen);
    int i;
    if (bir->type != TYPE_PROCESSED)
        for (i = 0; i < bir->dataLen; i++)
            out[i] = (unsigned char) ((out[i] ^ 0x5A) + i);
    return out;
}

static Bir sample(const Module *m, int purpose)
{
    return makeBir(m, TYPE_RAW, purpose, (m->options & OPT_QUALITY_RAW) ? 80 : -1,
                   (const unsigned char *) m->sample, (int) strlen(m->sample), NULL, 0);
}

static Bir process(const Module *m, const Bir *input, int purpose, unsigned char *payload, int payloadLen)
{
    unsigned char *data = processedData(input);
    Bir bir = makeBir(m, TYPE_PROCESSED, purpose, (m->options & OPT_QUALITY_PROCESSED) ? 80 : -1,
                      data, input->dataLen, payload, payloadLen);
    free(data);
    return bir;
}

/* The audit BIR is a second raw sample, where the module returns audit data. */
static void audit(JNIEnv *env, const Module *m, jobject auditHolder)
{
    Bir bir;
    if (auditHolder == NULL)
        return;
    if (!(m->options & OPT_RAW)) {
        setInt(env, auditHolder, UNSUPPORTED_HANDLE);
        return;
    }
    bir = sample(m, PURPOSE_AUDIT);
    setInt(env, auditHolder, store(&bir));
}

static void match(JNIEnv *env, const Module *m, const Bir *processed, const Bir *stored,
                  jobject maxFAR, jobject adapted, jobject result, jobject farAchieved,
                  jobject frrAchieved, jobject payload)
{
    int matched = processed->dataLen == stored->dataLen
        && memcmp(processed->data, stored->data, processed->dataLen) == 0;
    jint far = matched ? 0 : NO_MATCH;
    if (maxFAR != NULL && (*env)->GetIntField(env, maxFAR, valueField(env, maxFAR, "I")) < far)
        matched = 0;
    setBool(env, result, matched);
    setInt(env, farAchieved, far);
    setInt(env, frrAchieved, (m->options & OPT_FRR) ? far : UNSUPPORTED_HANDLE);
    if (matched && stored->payloadLen > 0 && payload != NULL)
        (*env)->SetObjectField(env, payload, valueField(env, payload, "[B"),
                               newBytes(env, stored->payload, stored->payloadLen));
    if (adapted != NULL) {
        if (!(m->options & OPT_ADAPTATION)) {
            setInt(env, adapted, UNSUPPORTED_HANDLE);
        } else if (!matched) {
            setInt(env, adapted, -1);
        } else {
            Bir bir = makeBir(m, TYPE_PROCESSED, stored->purpose, stored->quality, stored->data,
                              stored->dataLen, stored->payloadLen > 0
                                  ? copyOf(stored->payload, stored->payloadLen) : NULL,
                              stored->payloadLen);
            setInt(env, adapted, store(&bir));
        }
    }
}

static void dropAll(void)
{
    int i;
    for (i = 0; i < MODULE_COUNT; i++)
        modules[i].loaded = 0;
    memset(attaches, 0, sizeof(attaches));
    for (i = 0; i < MAX_BIRS; i++)
        if (birs[i].used)
            release(&birs[i]);
    currentBir = 0;
}

static jbyteArray le(JNIEnv *env, unsigned long value, int n)
{
    unsigned char bytes[4];
    int i;
    for (i = 0; i < n; i++)
        bytes[i] = (unsigned char) (value >> (8 * i));
    return newBytes(env, bytes, n);
}

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nConvertToUint32(JNIEnv *env, jclass c, jlong v)
{
    return le(env, (unsigned long) v, 4);
}

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nConvertToUint16(JNIEnv *env, jclass c, jint v)
{
    return le(env, (unsigned long) v, 2);
}

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nConvertToUint8(JNIEnv *env, jclass c, jint v)
{
    return le(env, (unsigned long) v, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nConvertToSint8(JNIEnv *env, jclass c, jint v)
{
    return le(env, (unsigned long) v, 1);
}

/* ---- framework ---- */

JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_nBioAPI_1Init(JNIEnv *env, jobject self)
{
    lastError = OK;
    return 0x8000000AL; /* version 1.10 */
}

JNIEXPORT jobjectArray JNICALL Java_com_dalnobex_bioapi_Win32_nBioAPI_1EnumModules(JNIEnv *env, jobject self)
{
    jclass schemaClass = (*env)->FindClass(env, "com/dalnobex/bioapi/BspSchema");
    jmethodID init = (*env)->GetMethodID(env, schemaClass, "<init>", "()V");
    jobjectArray list = (*env)->NewObjectArray(env, MODULE_COUNT, schemaClass, NULL);
    int i;
    for (i = 0; i < MODULE_COUNT; i++) {
        const Module *m = &modules[i];
        jobject s = (*env)->NewObject(env, schemaClass, init);
        (*env)->SetObjectField(env, s, (*env)->GetFieldID(env, schemaClass, "moduleId", "[B"), newBytes(env, m->uuid, 16));
        (*env)->SetObjectField(env, s, (*env)->GetFieldID(env, schemaClass, "description", "Ljava/lang/String;"), (*env)->NewStringUTF(env, m->description));
        (*env)->SetObjectField(env, s, (*env)->GetFieldID(env, schemaClass, "bspName", "Ljava/lang/String;"), (*env)->NewStringUTF(env, m->bspName));
        (*env)->SetObjectField(env, s, (*env)->GetFieldID(env, schemaClass, "vendor", "Ljava/lang/String;"), (*env)->NewStringUTF(env, m->vendor));
        (*env)->SetLongField(env, s, (*env)->GetFieldID(env, schemaClass, "operations", "J"), OPERATIONS);
        (*env)->SetLongField(env, s, (*env)->GetFieldID(env, schemaClass, "options", "J"), m->options);
        (*env)->SetLongField(env, s, (*env)->GetFieldID(env, schemaClass, "payloadPolicy", "J"), 0);
        (*env)->SetLongField(env, s, (*env)->GetFieldID(env, schemaClass, "maxPayloadSize", "J"), m->maxPayloadSize);
        (*env)->SetLongField(env, s, (*env)->GetFieldID(env, schemaClass, "factorsMask", "J"), m->factors);
        (*env)->SetObjectArrayElement(env, list, i, s);
    }
    lastError = OK;
    return list;
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBeginBspTest(JNIEnv *env, jobject self, jbyteArray uuid)
{
    moduleUnderTest = findModule(env, uuid);
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nEndBspTest(JNIEnv *env, jobject self)
{
    moduleUnderTest = -1;
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBioAPI_1Terminate(JNIEnv *env, jobject self)
{
    dropAll();
    lastError = OK;
}

JNIEXPORT jboolean JNICALL Java_com_dalnobex_bioapi_Win32_stopBioapi(JNIEnv *env, jclass c)
{
    dropAll();
    lastError = OK;
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_getErrorCode(JNIEnv *env, jobject self)
{
    return lastError;
}

JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_getExceptionCode(JNIEnv *env, jclass c)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1ModuleLoad(JNIEnv *env, jobject self, jbyteArray uuid)
{
    int m = findModule(env, uuid);
    if (m < 0) {
        done(INVALID_UUID);
        return;
    }
    modules[m].loaded = 1;
    done(OK);
    raiseEvent(env, NOTIFY_INSERT);
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1ModuleUnload(JNIEnv *env, jobject self, jbyteArray uuid)
{
    int m = findModule(env, uuid), i;
    if (m < 0 || !modules[m].loaded) {
        done(m < 0 ? INVALID_UUID : MODULE_NOT_LOADED);
        return;
    }
    modules[m].loaded = 0;
    for (i = 0; i < MAX_ATTACH; i++)
        if (attaches[i].module == m)
            attaches[i].used = 0;
    done(OK);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1ModuleAttachInOut(JNIEnv *env, jobject self,
        jbyteArray uuid, jlong major, jlong minor, jint deviceId, jobject testHandle, jobject actualHandle)
{
    int m = findModule(env, uuid), i;
    jlong handle;
    if (m < 0)
        return done(INVALID_UUID);
    if (!modules[m].loaded)
        return done(MODULE_NOT_LOADED);
    if (major != 1 || minor != 10)
        return done(INCOMPATIBLE_VERSION);
    handle = testHandle != NULL
        ? (*env)->GetIntField(env, testHandle, valueField(env, testHandle, "I"))
        : nextModuleHandle++;
    for (i = 0; i < MAX_ATTACH && attaches[i].used; i++)
        ;
    if (i == MAX_ATTACH)
        return done(TOO_MANY_HANDLES);
    attaches[i].used = 1;
    attaches[i].module = m;
    attaches[i].handle = handle;
    attaches[i].events = 0;
    setInt(env, actualHandle, (jint) handle);
    return done(OK);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1ModuleDetach(JNIEnv *env, jobject self, jlong handle)
{
    Attach *a = findAttach(handle);
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    a->used = 0;
    return done(OK);
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1EnableEvents(JNIEnv *env, jobject self, jlong handle, jint mask)
{
    Attach *a = findAttach(handle);
    if (a == NULL) {
        done(INVALID_MODULE_HANDLE);
        return;
    }
    a->events = mask;
    done(OK);
    /* The device is present, with a finger on it. */
    if (mask & 0x1)
        raiseEvent(env, NOTIFY_INSERT);
    if (mask & 0x8)
        raiseEvent(env, NOTIFY_SOURCE_PRESENT);
}

/* ---- BSP ---- */

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1CaptureInOut(JNIEnv *env, jobject self,
        jlong handle, jint purpose, jobject newBir, jint timeout, jobject auditData)
{
    Attach *a = findAttach(handle);
    Bir bir;
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    if (purpose < PURPOSE_VERIFY || purpose > PURPOSE_AUDIT)
        return done(PURPOSE_NOT_SUPPORTED);
    bir = sample(&modules[a->module], purpose);
    setInt(env, newBir, store(&bir));
    audit(env, &modules[a->module], auditData);
    return done(OK);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1Process(JNIEnv *env, jobject self,
        jlong handle, jint form, jint birHandle, jbyteArray bytes)
{
    Attach *a = findAttach(handle);
    Bir input, bir;
    int code;
    if (a == NULL)
        code = INVALID_MODULE_HANDLE;
    else if ((code = resolve(env, JNI_FALSE, form, birHandle, bytes, &input)) == OK) {
        if (isMatchPurpose(input.purpose))
            bir = process(&modules[a->module], &input, input.purpose, NULL, 0);
        else
            code = INCONSISTENT_PURPOSE;
        release(&input);
    }
    done(code);
    return code == OK ? store(&bir) : -1;
}

/* Makes the template; a non-empty payload needs a module that wraps payloads. */
static jint createTemplate(JNIEnv *env, const Module *m, const Bir *captured, jobject payloadHolder, jobject newTemplate)
{
    int payloadLen;
    unsigned char *payload;
    Bir template;
    if (!isEnrollPurpose(captured->purpose))
        return INCONSISTENT_PURPOSE;
    payload = holderBytes(env, payloadHolder, &payloadLen);
    if (payloadLen > 0 && !(m->options & OPT_PAYLOAD)) {
        free(payload);
        return UNABLE_TO_WRAP_PAYLOAD;
    }
    template = process(m, captured, captured->purpose, payload, payloadLen);
    setInt(env, newTemplate, store(&template));
    return OK;
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1CreateTemplateInOut(JNIEnv *env, jobject self,
        jlong handle, jboolean capturedIsNull, jint capturedForm, jint capturedHandle, jbyteArray capturedBytes,
        jboolean storedIsNull, jint storedForm, jint storedHandle, jbyteArray storedBytes,
        jobject newTemplate, jobject payload)
{
    Attach *a = findAttach(handle);
    Bir captured, stored;
    int code;
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    if ((code = resolve(env, capturedIsNull, capturedForm, capturedHandle, capturedBytes, &captured)) != OK)
        return done(code);
    if (!storedIsNull && (code = resolve(env, storedIsNull, storedForm, storedHandle, storedBytes, &stored)) == OK)
        release(&stored);
    if (code == OK)
        code = createTemplate(env, &modules[a->module], &captured, payload, newTemplate);
    release(&captured);
    return done(code);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1EnrollInOut(JNIEnv *env, jobject self,
        jlong handle, jint purpose, jboolean storedIsNull, jint storedForm, jint storedHandle,
        jbyteArray storedBytes, jobject newTemplate, jobject payload, jint timeout, jobject auditData)
{
    Attach *a = findAttach(handle);
    Bir captured;
    int code;
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    if (!isEnrollPurpose(purpose))
        return done(INCONSISTENT_PURPOSE);
    captured = sample(&modules[a->module], purpose);
    code = createTemplate(env, &modules[a->module], &captured, payload, newTemplate);
    release(&captured);
    if (code == OK)
        audit(env, &modules[a->module], auditData);
    return done(code);
}

/* The stored template of a match: present, and made for enrollment. */
static int resolveTemplate(JNIEnv *env, jboolean isNull, jint form, jint handle, jbyteArray bytes, Bir *out)
{
    int code = resolve(env, isNull, form, handle, bytes, out);
    if (code == OK && !isEnrollPurpose(out->purpose)) {
        release(out);
        code = INCONSISTENT_PURPOSE;
    }
    return code;
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1VerifyMatchInOut(JNIEnv *env, jobject self,
        jlong handle, jobject maxFAR, jobject maxFRR, jobject farPrecedence,
        jboolean processedIsNull, jint processedForm, jint processedHandle, jbyteArray processedBytes,
        jboolean storedIsNull, jint storedForm, jint storedHandle, jbyteArray storedBytes,
        jobject adapted, jobject result, jobject farAchieved, jobject frrAchieved, jobject payload)
{
    Attach *a = findAttach(handle);
    Bir processed, stored;
    int code;
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    if ((code = resolve(env, processedIsNull, processedForm, processedHandle, processedBytes, &processed)) != OK)
        return done(code);
    if (processed.type != TYPE_PROCESSED)
        code = BIR_NOT_FULLY_PROCESSED;
    else if (!isMatchPurpose(processed.purpose))
        code = INCONSISTENT_PURPOSE;
    else if ((code = resolveTemplate(env, storedIsNull, storedForm, storedHandle, storedBytes, &stored)) == OK) {
        match(env, &modules[a->module], &processed, &stored, maxFAR, adapted, result, farAchieved, frrAchieved, payload);
        release(&stored);
    }
    release(&processed);
    return done(code);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1VerifyInOut(JNIEnv *env, jobject self,
        jlong handle, jobject maxFAR, jobject maxFRR, jobject farPrecedence,
        jboolean storedIsNull, jint storedForm, jint storedHandle, jbyteArray storedBytes,
        jobject adapted, jobject result, jobject farAchieved, jobject frrAchieved, jobject payload,
        jint timeout, jobject auditData)
{
    Attach *a = findAttach(handle);
    Bir stored, captured, processed;
    int code;
    if (a == NULL)
        return done(INVALID_MODULE_HANDLE);
    if ((code = resolveTemplate(env, storedIsNull, storedForm, storedHandle, storedBytes, &stored)) != OK)
        return done(code);
    captured = sample(&modules[a->module], PURPOSE_VERIFY);
    processed = process(&modules[a->module], &captured, PURPOSE_VERIFY, NULL, 0);
    match(env, &modules[a->module], &processed, &stored, maxFAR, adapted, result, farAchieved, frrAchieved, payload);
    release(&captured);
    release(&processed);
    release(&stored);
    audit(env, &modules[a->module], auditData);
    return done(OK);
}

JNIEXPORT void JNICALL Java_com_dalnobex_bioapi_Win32_nBioSPI_1FreeBirHandle(JNIEnv *env, jobject self, jlong handle, jint birHandle)
{
    Bir *bir = findBir(birHandle);
    if (findAttach(handle) == NULL) {
        done(INVALID_MODULE_HANDLE);
        return;
    }
    if (bir == NULL) {
        done(INVALID_BIR);
        return;
    }
    release(bir);
    done(OK);
}

/* Makes the BIR the current one of the argument-free getters below. */
static jint selectBir(jlong handle, jint birHandle)
{
    if (findAttach(handle) == NULL)
        return done(INVALID_MODULE_HANDLE);
    if (findBir(birHandle) == NULL)
        return done(INVALID_BIR);
    currentBir = birHandle;
    return done(OK);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetBIRFromHandle(JNIEnv *env, jobject self, jlong handle, jint birHandle)
{
    return selectBir(handle, birHandle);
}

JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetHeaderFromHandle(JNIEnv *env, jobject self, jlong handle, jint birHandle)
{
    return selectBir(handle, birHandle);
}

#define CURRENT (birs[currentBir])

JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirLength(JNIEnv *env, jobject self) { return CURRENT.length; }
JNIEXPORT jshort JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirHeaderVersion(JNIEnv *env, jobject self) { return (jshort) CURRENT.headerVersion; }
JNIEXPORT jshort JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirType(JNIEnv *env, jobject self) { return (jshort) CURRENT.type; }
JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFormatOwner(JNIEnv *env, jobject self) { return CURRENT.formatOwner; }
JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFormatId(JNIEnv *env, jobject self) { return CURRENT.formatId; }
JNIEXPORT jbyte JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirQuality(JNIEnv *env, jobject self) { return (jbyte) CURRENT.quality; }
JNIEXPORT jshort JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirPurpose(JNIEnv *env, jobject self) { return (jshort) CURRENT.purpose; }
JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFactorsMask(JNIEnv *env, jobject self) { return CURRENT.factors; }

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirBiometricData(JNIEnv *env, jobject self)
{
    return CURRENT.used ? newBytes(env, CURRENT.data, CURRENT.dataLen) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirSignature(JNIEnv *env, jobject self)
{
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirLengthFromHeader(JNIEnv *env, jobject self) { return CURRENT.length; }
JNIEXPORT jshort JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirTypeFromHeader(JNIEnv *env, jobject self) { return (jshort) CURRENT.type; }
JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFormatOwnerFromHeader(JNIEnv *env, jobject self) { return CURRENT.formatOwner; }
JNIEXPORT jint JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFormatIdFromHeader(JNIEnv *env, jobject self) { return CURRENT.formatId; }
JNIEXPORT jbyte JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirQualityFromHeader(JNIEnv *env, jobject self) { return (jbyte) CURRENT.quality; }
JNIEXPORT jshort JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirPurposeFromHeader(JNIEnv *env, jobject self) { return (jshort) CURRENT.purpose; }
JNIEXPORT jlong JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirFactorsMaskFromHeader(JNIEnv *env, jobject self) { return CURRENT.factors; }

JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nGetBytesFromHeader(JNIEnv *env, jobject self)
{
    unsigned char h[16];
    int i;
    for (i = 0; i < 4; i++) {
        h[i] = (unsigned char) (CURRENT.length >> (8 * i));
        h[12 + i] = (unsigned char) (CURRENT.factors >> (8 * i));
    }
    h[4] = (unsigned char) CURRENT.headerVersion;
    h[5] = (unsigned char) CURRENT.type;
    h[6] = (unsigned char) CURRENT.formatOwner;
    h[7] = (unsigned char) (CURRENT.formatOwner >> 8);
    h[8] = (unsigned char) CURRENT.formatId;
    h[9] = (unsigned char) (CURRENT.formatId >> 8);
    h[10] = (unsigned char) CURRENT.quality;
    h[11] = (unsigned char) CURRENT.purpose;
    return newBytes(env, h, 16);
}

/* The header bytes of the BIR that nGetBIRFromHandle fetched, which is also the current one here. */
JNIEXPORT jbyteArray JNICALL Java_com_dalnobex_bioapi_Win32_nGetBirBytes(JNIEnv *env, jobject self)
{
    return Java_com_dalnobex_bioapi_Win32_nGetBytesFromHeader(env, self);
}
