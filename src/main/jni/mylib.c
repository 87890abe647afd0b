/*
 * mylib.c - native image effects for com.example.effects.Effects.
 *
 * Pixels are read and written only through android.graphics.Bitmap's own Java
 * methods (getWidth, getHeight, getPixels, setPixels, createBitmap), so the
 * same code runs on a device and on the JVM (Robolectric); libjnigraphics is
 * not used.
 *
 * Every effect returns a NEW ARGB_8888 bitmap of the input's size and keeps
 * each pixel's alpha. A null input gives a null result. If a Java call throws
 * (e.g. OutOfMemoryError), the native code frees what it allocated and returns
 * null with the exception left pending, so the Java caller sees it as it would
 * from a Java implementation. Problems with the optional sketch inputs (null,
 * wrong size, unreadable) are cleared and handled by falling back.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <limits.h>
#include <math.h>

/* ------------------------------------------------------------------------ */
/* Pixel helpers                                                            */
/* ------------------------------------------------------------------------ */

#define PA(p) (((uint32_t)(p) >> 24) & 0xFFu)
#define PR(p) (((uint32_t)(p) >> 16) & 0xFFu)
#define PG(p) (((uint32_t)(p) >> 8) & 0xFFu)
#define PB(p) ((uint32_t)(p) & 0xFFu)

static inline jint pack(uint32_t a, int r, int g, int b)
{
	return (jint)((a << 24) | ((uint32_t)r << 16) | ((uint32_t)g << 8) | (uint32_t)b);
}

static inline int clamp255(int v)
{
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

static inline int clampf(float v)
{
	if (!(v > 0.0f)) return 0; /* also catches NaN */
	if (v >= 255.0f) return 255;
	return (int)(v + 0.5f);
}

/* Rec. 601 luma, 0..255. */
static inline int luma(int r, int g, int b)
{
	return (299 * r + 587 * g + 114 * b + 500) / 1000;
}

static inline int luma_px(jint p)
{
	return luma((int)PR(p), (int)PG(p), (int)PB(p));
}

/* 256-entry table of 255 * (c/255)^e */
static void make_pow_lut(uint8_t lut[256], double e)
{
	int c;
	for (c = 0; c < 256; c++)
		lut[c] = (uint8_t)clamp255((int)(255.0 * pow(c / 255.0, e) + 0.5));
}


/* Colour dodge: min(255, base*256/(256-blend)); blend <= 255 so no div by 0. */
static inline int dodge(int base, int blend)
{
	int v = (base << 8) / (256 - blend);
	return v > 255 ? 255 : v;
}

typedef struct {
	int w, h;
	jint *px; /* w*h ARGB pixels, malloc'd */
} Img;

static void img_free(Img *img)
{
	if (img) {
		free(img->px);
		img->px = NULL;
	}
}

/* ------------------------------------------------------------------------ */
/* Bitmap <-> C buffer                                                      */
/* ------------------------------------------------------------------------ */

/*
 * Reads all pixels of bmp into img (caller frees with img_free).
 * Returns 1 on success; 0 on failure (null bitmap, empty/huge size, or a Java
 * exception, which is then left pending).
 */
static int read_bitmap(JNIEnv *env, jobject bmp, Img *img)
{
	jclass cls;
	jmethodID midW, midH, midGet;
	jint w, h;
	jintArray arr;

	img->w = img->h = 0;
	img->px = NULL;
	if (bmp == NULL) return 0;

	cls = (*env)->GetObjectClass(env, bmp);
	if (cls == NULL) return 0;
	midW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	midH = midW ? (*env)->GetMethodID(env, cls, "getHeight", "()I") : NULL;
	midGet = midH ? (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V") : NULL;
	if (midGet == NULL) {
		(*env)->DeleteLocalRef(env, cls);
		return 0;
	}
	w = (*env)->CallIntMethod(env, bmp, midW);
	if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, cls); return 0; }
	h = (*env)->CallIntMethod(env, bmp, midH);
	if ((*env)->ExceptionCheck(env)) { (*env)->DeleteLocalRef(env, cls); return 0; }
	if (w <= 0 || h <= 0 || (int64_t)w * (int64_t)h > (int64_t)(INT_MAX / 8)) {
		(*env)->DeleteLocalRef(env, cls);
		return 0;
	}

	arr = (*env)->NewIntArray(env, w * h);
	if (arr == NULL) { (*env)->DeleteLocalRef(env, cls); return 0; }
	(*env)->CallVoidMethod(env, bmp, midGet, arr, 0, w, 0, 0, w, h);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->DeleteLocalRef(env, arr);
		(*env)->DeleteLocalRef(env, cls);
		return 0;
	}
	img->px = (jint *)malloc((size_t)w * (size_t)h * sizeof(jint));
	if (img->px == NULL) {
		(*env)->DeleteLocalRef(env, arr);
		(*env)->DeleteLocalRef(env, cls);
		return 0;
	}
	(*env)->GetIntArrayRegion(env, arr, 0, w * h, img->px);
	(*env)->DeleteLocalRef(env, arr);
	(*env)->DeleteLocalRef(env, cls);
	if ((*env)->ExceptionCheck(env)) { img_free(img); return 0; }
	img->w = w;
	img->h = h;
	return 1;
}

/*
 * Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888) filled with px through
 * setPixels. Returns a local ref, or NULL (exception possibly pending).
 */
static jobject new_bitmap(JNIEnv *env, const Img *img)
{
	jclass bcls = NULL, ccls = NULL;
	jfieldID fidArgb;
	jmethodID midCreate, midSet;
	jobject cfg = NULL, out = NULL;
	jintArray arr = NULL;
	int n;

	if (img == NULL || img->px == NULL || img->w <= 0 || img->h <= 0) return NULL;
	n = img->w * img->h;

	bcls = (*env)->FindClass(env, "android/graphics/Bitmap");
	if (bcls == NULL) goto fail;
	ccls = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	if (ccls == NULL) goto fail;
	fidArgb = (*env)->GetStaticFieldID(env, ccls, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
	if (fidArgb == NULL) goto fail;
	cfg = (*env)->GetStaticObjectField(env, ccls, fidArgb);
	if (cfg == NULL || (*env)->ExceptionCheck(env)) goto fail;
	midCreate = (*env)->GetStaticMethodID(env, bcls, "createBitmap",
			"(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
	if (midCreate == NULL) goto fail;
	midSet = (*env)->GetMethodID(env, bcls, "setPixels", "([IIIIIII)V");
	if (midSet == NULL) goto fail;

	out = (*env)->CallStaticObjectMethod(env, bcls, midCreate, (jint)img->w, (jint)img->h, cfg);
	if (out == NULL || (*env)->ExceptionCheck(env)) goto fail;

	arr = (*env)->NewIntArray(env, n);
	if (arr == NULL) goto fail;
	(*env)->SetIntArrayRegion(env, arr, 0, n, img->px);
	if ((*env)->ExceptionCheck(env)) goto fail;
	(*env)->CallVoidMethod(env, out, midSet, arr, 0, (jint)img->w, 0, 0, (jint)img->w, (jint)img->h);
	if ((*env)->ExceptionCheck(env)) goto fail;

	(*env)->DeleteLocalRef(env, arr);
	(*env)->DeleteLocalRef(env, cfg);
	(*env)->DeleteLocalRef(env, ccls);
	(*env)->DeleteLocalRef(env, bcls);
	return out;

fail:
	if (arr) (*env)->DeleteLocalRef(env, arr);
	if (out) (*env)->DeleteLocalRef(env, out);
	if (cfg) (*env)->DeleteLocalRef(env, cfg);
	if (ccls) (*env)->DeleteLocalRef(env, ccls);
	if (bcls) (*env)->DeleteLocalRef(env, bcls);
	return NULL;
}

/* Reads bmp, applies fn in place, returns the result as a new bitmap. */
typedef void (*ImgFn)(Img *img, const void *ctx);

static jobject run_filter(JNIEnv *env, jobject bmp, ImgFn fn, const void *ctx)
{
	Img img;
	jobject out;
	if (!read_bitmap(env, bmp, &img)) return NULL;
	fn(&img, ctx);
	out = new_bitmap(env, &img);
	img_free(&img);
	return out;
}

/* ------------------------------------------------------------------------ */
/* Blur                                                                     */
/* ------------------------------------------------------------------------ */

/*
 * Box blur of one 8-bit plane, radius r, separable (horizontal then
 * vertical), edges clamped (pixels beyond the border repeat the edge pixel).
 * Returns 1 on success, 0 if out of memory (plane left unchanged).
 */
static int box_blur_plane(uint8_t *plane, int w, int h, int r)
{
	uint8_t *tmp;
	int x, y, k, div;
	if (r <= 0) return 1;
	tmp = (uint8_t *)malloc((size_t)w * (size_t)h);
	if (tmp == NULL) return 0;
	div = 2 * r + 1;

	for (y = 0; y < h; y++) {
		const uint8_t *row = plane + (size_t)y * w;
		uint8_t *orow = tmp + (size_t)y * w;
		int sum = 0;
		for (k = -r; k <= r; k++) {
			int xx = k < 0 ? 0 : (k >= w ? w - 1 : k);
			sum += row[xx];
		}
		for (x = 0; x < w; x++) {
			int xin, xout;
			orow[x] = (uint8_t)((sum + div / 2) / div);
			xin = x + r + 1; if (xin >= w) xin = w - 1;
			xout = x - r; if (xout < 0) xout = 0;
			sum += row[xin] - row[xout];
		}
	}
	for (x = 0; x < w; x++) {
		int sum = 0;
		for (k = -r; k <= r; k++) {
			int yy = k < 0 ? 0 : (k >= h ? h - 1 : k);
			sum += tmp[(size_t)yy * w + x];
		}
		for (y = 0; y < h; y++) {
			int yin, yout;
			plane[(size_t)y * w + x] = (uint8_t)((sum + div / 2) / div);
			yin = y + r + 1; if (yin >= h) yin = h - 1;
			yout = y - r; if (yout < 0) yout = 0;
			sum += tmp[(size_t)yin * w + x] - tmp[(size_t)yout * w + x];
		}
	}
	free(tmp);
	return 1;
}

#define BLUR_RADIUS 3

/* Box blur (radius BLUR_RADIUS) of R, G and B; each pixel keeps its alpha. */
static void fx_blur(Img *img, const void *ctx)
{
	size_t n = (size_t)img->w * (size_t)img->h, i;
	uint8_t *pl = (uint8_t *)malloc(n * 3);
	(void)ctx;
	if (pl == NULL) return;
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		pl[i] = (uint8_t)PR(p);
		pl[n + i] = (uint8_t)PG(p);
		pl[2 * n + i] = (uint8_t)PB(p);
	}
	box_blur_plane(pl, img->w, img->h, BLUR_RADIUS);
	box_blur_plane(pl + n, img->w, img->h, BLUR_RADIUS);
	box_blur_plane(pl + 2 * n, img->w, img->h, BLUR_RADIUS);
	for (i = 0; i < n; i++)
		img->px[i] = pack(PA(img->px[i]), pl[i], pl[n + i], pl[2 * n + i]);
	free(pl);
}

/* ------------------------------------------------------------------------ */
/* Simple per-pixel effects                                                 */
/* ------------------------------------------------------------------------ */

/* Gamma correction, gamma per channel through lookup tables:
 * c' = 255 * (c/255)^(1/gamma). Gammas above 1 brighten the mid-tones. */
#define GAMMA_R 1.8
#define GAMMA_G 1.8
#define GAMMA_B 1.6

static void fx_gamma(Img *img, const void *ctx)
{
	uint8_t lr[256], lg[256], lb[256];
	size_t n = (size_t)img->w * (size_t)img->h, i;
	(void)ctx;
	make_pow_lut(lr, 1.0 / GAMMA_R);
	make_pow_lut(lg, 1.0 / GAMMA_G);
	make_pow_lut(lb, 1.0 / GAMMA_B);
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		img->px[i] = pack(PA(p), lr[PR(p)], lg[PG(p)], lb[PB(p)]);
	}
}

/* Classic sepia matrix. */
static void fx_sepia(Img *img, const void *ctx)
{
	size_t n = (size_t)img->w * (size_t)img->h, i;
	(void)ctx;
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		int r = (int)PR(p), g = (int)PG(p), b = (int)PB(p);
		int nr = (393 * r + 769 * g + 189 * b) / 1000;
		int ng = (349 * r + 686 * g + 168 * b) / 1000;
		int nb = (272 * r + 534 * g + 131 * b) / 1000;
		img->px[i] = pack(PA(p), clamp255(nr), clamp255(ng), clamp255(nb));
	}
}

/* Negative: each colour channel c -> 255 - c, alpha kept. */
static void fx_invert(Img *img, const void *ctx)
{
	size_t n = (size_t)img->w * (size_t)img->h, i;
	(void)ctx;
	for (i = 0; i < n; i++)
		img->px[i] = (jint)((uint32_t)img->px[i] ^ 0x00FFFFFFu);
}

/* Stronger saturation: each channel pushed away from the pixel's luma,
 * c' = L + (c - L) * SATURATION, clamped. */
#define SATURATION 1.8f

static void fx_saturate(Img *img, const void *ctx)
{
	size_t n = (size_t)img->w * (size_t)img->h, i;
	(void)ctx;
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		int r = (int)PR(p), g = (int)PG(p), b = (int)PB(p);
		float L = (float)luma(r, g, b);
		img->px[i] = pack(PA(p),
				clampf(L + (r - L) * SATURATION),
				clampf(L + (g - L) * SATURATION),
				clampf(L + (b - L) * SATURATION));
	}
}

/* Tint by hue angle: each pixel is recoloured ("colorize") with hue = degree,
 * saturation TINT_SAT and lightness = its own luma (HSL), then mixed with the
 * original (TINT_MIX of the tint) so some of the photo's colour remains. */
#define TINT_SAT 0.85f
#define TINT_MIX 0.85f

static void fx_tint(Img *img, const void *ctx)
{
	double Hd = *(const float *)ctx;
	float H, hp, X;
	float cr, cg, cb; /* RGB of the hue at full chroma 1, before lightness */
	size_t n = (size_t)img->w * (size_t)img->h, i;
	int sector;

	if (!(Hd > -1e9 && Hd < 1e9)) Hd = 0.0; /* NaN, infinities, absurd angles */
	Hd -= 360.0 * (double)(long long)(Hd / 360.0);
	if (Hd < 0.0) Hd += 360.0;
	if (Hd >= 360.0) Hd = 0.0;
	H = (float)Hd;
	hp = H / 60.0f;
	sector = (int)hp;
	X = 1.0f - fabsf(hp - 2.0f * (float)(sector / 2) - 1.0f);
	switch (sector) {
	case 0: cr = 1; cg = X; cb = 0; break;
	case 1: cr = X; cg = 1; cb = 0; break;
	case 2: cr = 0; cg = 1; cb = X; break;
	case 3: cr = 0; cg = X; cb = 1; break;
	case 4: cr = X; cg = 0; cb = 1; break;
	default: cr = 1; cg = 0; cb = X; break;
	}

	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		int r = (int)PR(p), g = (int)PG(p), b = (int)PB(p);
		float L = luma(r, g, b) / 255.0f;
		float C = (1.0f - fabsf(2.0f * L - 1.0f)) * TINT_SAT;
		float m = L - C * 0.5f;
		float tr = (cr * C + m) * 255.0f;
		float tg = (cg * C + m) * 255.0f;
		float tb = (cb * C + m) * 255.0f;
		img->px[i] = pack(PA(p),
				clampf(TINT_MIX * tr + (1.0f - TINT_MIX) * r),
				clampf(TINT_MIX * tg + (1.0f - TINT_MIX) * g),
				clampf(TINT_MIX * tb + (1.0f - TINT_MIX) * b));
	}
}

/* Boost: factor semantics are c' = clamp(c * (1 + f), 0, 255) per channel,
 * so f = 0 leaves a channel unchanged, f = -0.6 keeps 40 %, f = 3.4 gives
 * 4.4 times. (-0.6, 0.4, 3.4) -> R*0.4, G*1.4, B*4.4;
 * (0.4, 0.4, 1.4) -> R*1.4, G*1.4, B*2.4. */
typedef struct { float r, g, b; } BoostCtx;

static void fx_boost(Img *img, const void *ctx)
{
	const BoostCtx *f = (const BoostCtx *)ctx;
	float mr = 1.0f + f->r, mg = 1.0f + f->g, mb = 1.0f + f->b;
	size_t n = (size_t)img->w * (size_t)img->h, i;
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		img->px[i] = pack(PA(p),
				clampf(PR(p) * mr), clampf(PG(p) * mg), clampf(PB(p) * mb));
	}
}

/* Block (threshold) filter: luma >= 128 -> white, else black; alpha kept. */
#define BLOCK_THRESHOLD 128

static void fx_block(Img *img, const void *ctx)
{
	size_t n = (size_t)img->w * (size_t)img->h, i;
	(void)ctx;
	for (i = 0; i < n; i++) {
		jint p = img->px[i];
		int v = luma_px(p) >= BLOCK_THRESHOLD ? 255 : 0;
		img->px[i] = pack(PA(p), v, v, v);
	}
}

/* ------------------------------------------------------------------------ */
/* Pencil sketch                                                            */
/* ------------------------------------------------------------------------ */

/* Lines of the simple sketch: darkness (255 - dodge) is multiplied by
 * (SIMPLE_BASE + intensity) / SIMPLE_BASE, so intensity 5 doubles it and
 * intensity 0 gives the plain dodge. */
#define SIMPLE_BASE 5

static inline int weight_lines(int d, int intensity)
{
	int dark;
	if (intensity <= 0) return d;
	if (intensity > 1000) intensity = 1000;
	dark = (255 - d) * (SIMPLE_BASE + intensity) / SIMPLE_BASE;
	return 255 - (dark > 255 ? 255 : dark);
}

/* Blur radius of the C fall-back sketches (the Java side blurs Sketch with
 * radius 18 and SimpleSketch with the native radius BLUR_RADIUS). */
#define FALLBACK_SKETCH_RADIUS 8

/*
 * Computes a sketch plane of src in C: greyscale, negative, box blur of the
 * negative with the given radius, colour dodge, then intensity weighting.
 * Returns a malloc'd w*h plane, or NULL when out of memory.
 */
static uint8_t *compute_sketch_plane(const Img *src, int radius, int intensity)
{
	size_t n = (size_t)src->w * (size_t)src->h, i;
	uint8_t *grey = (uint8_t *)malloc(n);
	uint8_t *neg = (uint8_t *)malloc(n);
	if (grey == NULL || neg == NULL) { free(grey); free(neg); return NULL; }
	for (i = 0; i < n; i++) {
		grey[i] = (uint8_t)luma_px(src->px[i]);
		neg[i] = (uint8_t)(255 - grey[i]);
	}
	box_blur_plane(neg, src->w, src->h, radius);
	for (i = 0; i < n; i++)
		grey[i] = (uint8_t)weight_lines(dodge(grey[i], neg[i]), intensity);
	free(neg);
	return grey;
}

/*
 * Dodge of orig's greyscale (base) with blurred's greyscale (blend). When
 * blurred is missing it is computed from orig; when its size differs its
 * coordinates are scaled (nearest neighbour). The result is grey, with
 * orig's alpha.
 */
static jobject pencil_sketch(JNIEnv *env, jobject orig, jobject blurred, int intensity, int fallback_radius)
{
	Img o, bl;
	jobject out;
	size_t n, i;
	int have_blur, x, y;

	if (!read_bitmap(env, orig, &o)) return NULL;
	n = (size_t)o.w * (size_t)o.h;

	have_blur = 0;
	if (blurred != NULL) {
		have_blur = read_bitmap(env, blurred, &bl);
		if (!have_blur) (*env)->ExceptionClear(env);
	}

	if (have_blur) {
		for (y = 0; y < o.h; y++) {
			int sy = (int)((int64_t)y * bl.h / o.h);
			for (x = 0; x < o.w; x++) {
				int sx = (int)((int64_t)x * bl.w / o.w);
				size_t idx = (size_t)y * o.w + x;
				jint p = o.px[idx];
				int v = weight_lines(dodge(luma_px(p), luma_px(bl.px[(size_t)sy * bl.w + sx])), intensity);
				o.px[idx] = pack(PA(p), v, v, v);
			}
		}
		img_free(&bl);
	} else {
		uint8_t *sk = compute_sketch_plane(&o, fallback_radius, intensity);
		if (sk == NULL) { img_free(&o); return NULL; }
		for (i = 0; i < n; i++)
			o.px[i] = pack(PA(o.px[i]), sk[i], sk[i], sk[i]);
		free(sk);
	}
	out = new_bitmap(env, &o);
	img_free(&o);
	return out;
}

/* ------------------------------------------------------------------------ */
/* Blends with the published sketches                                       */
/* ------------------------------------------------------------------------ */

/*
 * Returns a malloc'd grey plane (src's size) from the static Bitmap field
 * `name` of Effects. If the field is null, unreadable or fully transparent, a
 * sketch of src is computed in C instead; if its size differs its coordinates
 * are scaled. Returns NULL only when out of memory.
 */
static uint8_t *sketch_plane(JNIEnv *env, jclass effects, const char *name, const Img *src,
		int fallback_radius, int fallback_intensity)
{
	jclass cls = effects;
	jclass found = NULL;
	jfieldID fid;
	jobject sk = NULL;
	Img s;
	uint8_t *plane;
	size_t n = (size_t)src->w * (size_t)src->h;
	int x, y, opaque = 0;

	if (cls == NULL) {
		found = (*env)->FindClass(env, "com/example/effects/Effects");
		cls = found;
	}
	if (cls != NULL) {
		fid = (*env)->GetStaticFieldID(env, cls, name, "Landroid/graphics/Bitmap;");
		if (fid != NULL) sk = (*env)->GetStaticObjectField(env, cls, fid);
	}
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
	if (found) (*env)->DeleteLocalRef(env, found);

	if (sk == NULL || !read_bitmap(env, sk, &s)) {
		if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
		if (sk) (*env)->DeleteLocalRef(env, sk);
		return compute_sketch_plane(src, fallback_radius, fallback_intensity);
	}
	(*env)->DeleteLocalRef(env, sk);

	plane = (uint8_t *)malloc(n);
	if (plane == NULL) { img_free(&s); return NULL; }
	for (y = 0; y < src->h; y++) {
		int sy = (int)((int64_t)y * s.h / src->h);
		for (x = 0; x < src->w; x++) {
			int sx = (int)((int64_t)x * s.w / src->w);
			jint p = s.px[(size_t)sy * s.w + sx];
			if (PA(p) != 0) opaque = 1;
			plane[(size_t)y * src->w + x] = (uint8_t)luma_px(p);
		}
	}
	img_free(&s);
	if (!opaque) { /* an empty (never drawn) bitmap is no sketch */
		free(plane);
		return compute_sketch_plane(src, fallback_radius, fallback_intensity);
	}
	return plane;
}

enum { USE_SKETCH = 0, USE_SIMPLE = 1 };

/* Per-pixel blend: o = original pixel, s = sketch grey value; returns RGB
 * through r/g/b (alpha is taken from o by the caller). */
typedef void (*BlendFn)(int or_, int og, int ob, int s, int *r, int *g, int *b);

/* 1: "colour pencil" - colours darkened (c' = 255*(c/255)^1.5) and
 * multiplied by the Sketch lines. */
static uint8_t dark_lut[256];
static volatile int dark_lut_ready = 0;

static void blend1(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	if (!dark_lut_ready) { /* idempotent, so a race only repeats the work */
		make_pow_lut(dark_lut, 1.5);
		dark_lut_ready = 1;
	}
	*r = dark_lut[or_] * s / 255;
	*g = dark_lut[og] * s / 255;
	*b = dark_lut[ob] * s / 255;
}

/* 2: screen of the original with SimpleSketch - colour only along the lines,
 * white paper elsewhere. */
static void blend2(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	*r = 255 - (255 - or_) * (255 - s) / 255;
	*g = 255 - (255 - og) * (255 - s) / 255;
	*b = 255 - (255 - ob) * (255 - s) / 255;
}

/* 3: overlay, original as base and Sketch as blend - a bright, high-key
 * picture with pencil lines. */
static inline int overlay(int base, int blend)
{
	return base < 128 ? (2 * base * blend) / 255
			: 255 - (2 * (255 - base) * (255 - blend)) / 255;
}
static void blend3(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	*r = clamp255(overlay(or_, s));
	*g = clamp255(overlay(og, s));
	*b = clamp255(overlay(ob, s));
}

/* 4: 50 % mix of the original and Sketch - a faded, pastel drawing. */
static void blend4(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	*r = (or_ + s + 1) / 2;
	*g = (og + s + 1) / 2;
	*b = (ob + s + 1) / 2;
}

/* 5: SimpleSketch tinted warm brown (pencil on old paper), with a little of
 * the picture's colour (20 %) showing through. */
static void blend5(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	*r = clampf(0.8f * s * 1.00f + 0.2f * or_);
	*g = clampf(0.8f * s * 0.82f + 0.2f * og);
	*b = clampf(0.8f * s * 0.58f + 0.2f * ob);
}

/* 6: cartoon - original posterized to 4 levels per channel, multiplied by
 * the SimpleSketch lines. */
static inline int posterize(int c)
{
	return ((c + 42) / 85) * 85;
}
static void blend6(int or_, int og, int ob, int s, int *r, int *g, int *b)
{
	*r = posterize(or_) * s / 255;
	*g = posterize(og) * s / 255;
	*b = posterize(ob) * s / 255;
}

static jobject run_blend(JNIEnv *env, jclass clazz, jobject bmp, int which, BlendFn fn)
{
	Img img;
	uint8_t *plane;
	jobject out;
	size_t n, i;

	if (!read_bitmap(env, bmp, &img)) return NULL;
	if (which == USE_SIMPLE)
		plane = sketch_plane(env, clazz, "SimpleSketch", &img, BLUR_RADIUS, SIMPLE_BASE);
	else
		plane = sketch_plane(env, clazz, "Sketch", &img, FALLBACK_SKETCH_RADIUS, 0);
	if (plane == NULL) { img_free(&img); return NULL; }

	n = (size_t)img.w * (size_t)img.h;
	for (i = 0; i < n; i++) {
		jint p = img.px[i];
		int r, g, b;
		fn((int)PR(p), (int)PG(p), (int)PB(p), plane[i], &r, &g, &b);
		img.px[i] = pack(PA(p), clamp255(r), clamp255(g), clamp255(b));
	}
	free(plane);
	out = new_bitmap(env, &img);
	img_free(&img);
	return out;
}

/* ------------------------------------------------------------------------ */
/* JNI entry points                                                         */
/* ------------------------------------------------------------------------ */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm; (void)reserved;
	return JNI_VERSION_1_6;
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getGammaFilter(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_gamma, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getBlockFilterBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_block, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getBoostBmp(JNIEnv *env, jclass clazz, jobject bmp,
		jfloat lr, jfloat lg, jfloat lb)
{
	BoostCtx f;
	(void)clazz;
	/* NaN or infinite factors count as 0 (channel unchanged) */
	f.r = (lr > -1e6f && lr < 1e6f) ? lr : 0.0f;
	f.g = (lg > -1e6f && lg < 1e6f) ? lg : 0.0f;
	f.b = (lb > -1e6f && lb < 1e6f) ? lb : 0.0f;
	return run_filter(env, bmp, fx_boost, &f);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getApplySaturatedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_saturate, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_applyPencilSketch(JNIEnv *env, jclass clazz, jobject orig, jobject blurred)
{
	(void)clazz;
	return pencil_sketch(env, orig, blurred, 0, FALLBACK_SKETCH_RADIUS);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_applySimplePencilSketch(JNIEnv *env, jclass clazz, jobject bmp,
		jobject blurred, jint intensity)
{
	(void)clazz;
	return pencil_sketch(env, bmp, blurred, (int)intensity, BLUR_RADIUS);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getInvertBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_invert, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_applyBlurEffect(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_blur, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getFirstBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SKETCH, blend1);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getSecBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SIMPLE, blend2);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getThirdBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SKETCH, blend3);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getFourthBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SKETCH, blend4);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getFifthBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SIMPLE, blend5);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getSixthBlendedBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	return run_blend(env, clazz, bmp, USE_SIMPLE, blend6);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getSepiaBmp(JNIEnv *env, jclass clazz, jobject bmp)
{
	(void)clazz;
	return run_filter(env, bmp, fx_sepia, NULL);
}

JNIEXPORT jobject JNICALL
Java_com_example_effects_Effects_getTintBmp(JNIEnv *env, jclass clazz, jobject bmp, jfloat degree)
{
	float d = degree;
	(void)clazz;
	return run_filter(env, bmp, fx_tint, &d);
}
