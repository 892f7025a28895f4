/*
 * Packs many unrelated zero-argument computations into one Function0. The constructor stores a
 * target object and an index. invoke() casts the target to the type that index expects and
 * computes a value from it. A wrong pairing of index and target fails with ClassCastException only
 * when invoke runs, not at construction. Branches share no state except the target, and only a few
 * change it: index 1 clears a stored initializer, while index 4 reads the renderer's options and
 * builds a new renderer instead of changing them.
 */
package app.state

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import coil.decode.BitmapFactoryDecoder
import coil.decode.DecodeResult
import coil.decode.ExceptionCatchingSource
import coil.decode.ExifUtils
import coil.decode.ResourceMetadata
import coil.size.Scale
import coil.size.Size
import coil.util.isHardware
import coil.util.toPx
import functions.BoundFunction
import java.io.File
import java.lang.reflect.Modifier
import java.net.URI
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.properties.ObservableProperty
import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.computeAnnotations
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltIns
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ScopesHolderForClass
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.BuiltInAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.ValueParameterDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.Jsr305Settings
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaAnnotationTargetMapper
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaRetentionAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaTargetAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.JvmPackageScope
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaArrayAnnotationArgument
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaEnumValueAnnotationArgument
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptionsImpl
import kotlin.reflect.jvm.internal.impl.resolve.NonReportingOverrideStrategy
import kotlin.reflect.jvm.internal.impl.resolve.OverridingUtil
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.resolve.scopes.SubstitutingScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializedPackageFragmentImpl
import kotlin.reflect.jvm.internal.impl.types.AbstractTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.StarProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeParameterUpperBoundEraser
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor
import kotlin.reflect.jvm.internal.impl.types.checker.NewCapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import kotlin.reflect.jvm.internal.impl.types.starProjectionType
import kotlin.reflect.jvm.internal.impl.util.collectionUtils.listOfNonEmptyScopes
import kotlin.reflect.jvm.internal.impl.utils.compact
import loader.LazyValueHolder
import okhttp3.internal.connection.RealConnection
import okio.Path.Companion.toOkioPath
import okio.buffer
import okio.internal.ResourceFileSystem
import okio.internal.openZip
import owners.Owner

/**
 * A zero-argument function whose result is selected by [index] and computed from [target].
 */
class DispatchFunction(
    @JvmField val target: Any?,
    @JvmField val index: Int,
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Wraps a plain lambda for branch 17, which invokes it and turns an SSLPeerUnverifiedException
     * into an empty list. The cast to Lambda fails for a block that is not compiled as a Lambda
     * subclass.
     */
    constructor(block: () -> Any?) : this(block as Lambda<*>, 17)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Each branch returns directly, so the when only selects the computation. index is not
        // range-checked: every value outside 0 to 28 falls to the else branch and is treated as a
        // two-receiver property.
        when (index) {
            0 -> {
                // Branch 0 accepts only a file whose extension is preferences_pb. For example,
                // settings.preferences_pb passes, while settings.pb or a name with no dot fails
                // the check with IllegalStateException.
                val file = (target as () -> File).invoke()
                check(
                    file.name.substringAfterLast('.', "") == "preferences_pb"
                ) {
                    "File extension for file: $file does not match required extension for Preferences file: preferences_pb"
                }

                // The absolute form is returned so the resulting Okio path does not depend on the
                // process working directory.
                return file.absoluteFile.toOkioPath()
            }
            1 -> {
                val builtIns = target as JvmBuiltIns
                // The stored initializer runs at most once per JvmBuiltIns. A second invoke of
                // this branch finds null and throws AssertionError.
                val initializer = builtIns.settingsComputation
                    ?: throw AssertionError("JvmBuiltins instance has not been initialized properly")
                val value = initializer()
                // The field is cleared only after the initializer returns, so an initializer that
                // throws leaves it set and can be retried.
                builtIns.settingsComputation = null
                return value
            }
            2 -> {
                val holder = target as ScopesHolderForClass<*>
                // Builds a new scope on every invoke, using the refiner of the owner module rather
                // than a caller-supplied one.
                return holder.scopeFactory(holder.kotlinTypeRefinerForOwnerModule)
            }
            3 -> {
                val annotation = target as BuiltInAnnotationDescriptor
                // Looks up the annotation's class in the built-ins by its fully qualified name and
                // returns that class's default type.
                return annotation.builtIns.getBuiltInClassByFqName(annotation.fqName).defaultType
            }
            4 -> {
                val f = (target as DescriptorRendererImpl).options

                // A fresh options object is filled from the current one, so the renderer held by
                // the target keeps its own options untouched.
                val newF = DescriptorRendererOptionsImpl()

                val fields = DescriptorRendererOptionsImpl::class.java.declaredFields

                fields.forEach {
                    // Static fields are skipped. Among instance fields, only those holding an
                    // ObservableProperty delegate are copied; any others keep the defaults of the
                    // new object.
                    if ((it.modifiers and Modifier.STATIC) == 0) {
                        it.isAccessible = true

                        val value = it.get(f)

                        if (value is ObservableProperty<*>) {
                            val capitalizedName = it.name.replaceFirstChar { char -> char.uppercaseChar() }
                            // Reads the current value through the delegate, passing a property
                            // reference whose getter name comes from the field name. For example,
                            // a field named verbose yields getVerbose.
                            val propertyValue = value.getValue(
                                f,
                                PropertyReference1Impl(
                                    DescriptorRendererOptionsImpl::class,
                                    it.name,
                                    "get$capitalizedName"
                                )
                            )

                            // The copy's field gets a new delegate made by newF.property around
                            // the read value, so the two option objects never share a delegate.
                            it.set(
                                newF,
                                newF.property(propertyValue)
                            )
                        }
                    }
                }

                // Adds the extension-function and context-function-parameter annotation names to
                // the excluded set, keeping whatever the copied set already held.
                newF.excludedTypeAnnotationClasses = newF.excludedTypeAnnotationClasses + listOf(
                    StandardNames.FqNames.extensionFunctionType,
                    StandardNames.FqNames.contextFunctionTypeParams
                )
                // Locking happens after every copied field and the added exclusions are in place.
                newF.lock()

                return DescriptorRendererImpl(newF)
            }
            5 -> {
                val parameter = target as ValueParameterDescriptorImpl.WithDestructuringDeclaration
                return parameter.destructuringVariables
            }
            6 -> {
                return (target as TypeProjection).type
            }
            7 -> {
                val resourceFileSystem = target as ResourceFileSystem
                val classLoader = resourceFileSystem.classLoader
                val systemFileSystem = resourceFileSystem.systemFileSystem

                // Collects pairs of file system and root path. It starts with every class loader
                // resource URL using the file protocol, mapped to a directory path on the system
                // file system; other protocols are dropped.
                var roots = classLoader
                    .getResources("")
                    .toList()
                    .mapNotNull { url ->
                        url
                            .takeIf { it.protocol == "file" }
                            ?.let {
                                systemFileSystem to File(it.toURI()).toOkioPath()
                            }
                    }
                // Next, each META-INF/MANIFEST.MF found inside a jar contributes that jar, opened
                // as a zip file system and paired with ROOT. Directory roots therefore come before
                // jar roots in the returned list.
                roots = roots + classLoader
                    .getResources("META-INF/MANIFEST.MF")
                    .toList()
                    .mapNotNull { url ->
                        val urlString = url.toString()

                        urlString
                            .takeIf { it.startsWith("jar:file:") }
                            ?.let { prefixedFileUrl ->
                                val bangIndex = prefixedFileUrl.lastIndexOf("!")

                                if (bangIndex != -1) {
                                    val fileUrl = prefixedFileUrl
                                        .substring(
                                            startIndex = "jar:".length,
                                            endIndex = bangIndex
                                        )

                                    val path = URI
                                        .create(fileUrl)
                                        .let { File(it).toOkioPath() }

                                    // Only entries whose canonical path passes keepPath stay
                                    // visible in the zip view.
                                    val zip = openZip(path, systemFileSystem) { entry ->
                                        ResourceFileSystem.keepPath(entry.canonicalPath)
                                    }

                                    zip to ResourceFileSystem.ROOT
                                }
                                else {
                                    // URLs without a '!' yield null and are dropped by mapNotNull.
                                    null
                                }
                            }
                    }

                return roots
            }
            // Returns a bound function over the owner with index 1; nothing is computed until that
            // function is called.
            8 -> return BoundFunction(target as Owner, 1)
            9 -> {
                val settings = target as Jsr305Settings
                // Produces an array of descriptions: the global level first, then
                // under-migration:<level> if a migration level exists, then one
                // @<annotation>:<level> entry per annotation-specific level, in map iteration
                // order.
                val parts = buildList {
                    add(settings.globalLevel.description)

                    settings.migrationLevel
                        ?.let {
                            add("under-migration:${it.description}")
                        }

                    settings.userDefinedLevelForSpecificAnnotation
                        .forEach {
                            add("@${it.key}:${it.value.description}")
                        }
                }

                return parts.toTypedArray()
            }
            10 -> {
                val scope = target as GivenFunctionsMemberScope

                // The class's own declared functions come first in the result; fake overrides of
                // inherited members are appended after them.
                val fromCurrent = scope.computeDeclaredFunctions()

                val result = ArrayList<DeclarationDescriptor>(3)

                // Gathers every callable member from the member scopes of all direct supertypes,
                // so members with the same name from different supertypes end up in one list.
                val superDescriptors = scope.containingClass
                    .typeConstructor
                    .supertypes
                    .flatMap { it.memberScope.getContributedDescriptors() }
                    .filterIsInstance<CallableMemberDescriptor>()

                // Members are grouped by name and then split into functions and non-functions.
                // Only the function group is matched against declared functions of the same name;
                // non-function members are passed with an empty list of current members.
                superDescriptors
                    .groupBy { it.name }
                    .forEach { (name, descriptors) ->
                        descriptors
                            .groupBy { it is FunctionDescriptor }
                            .forEach { (isFunction, group) ->
                                val overrides = if (isFunction) {
                                    fromCurrent
                                        .filter { it.name == name }
                                }
                                else {
                                    emptyList()
                                }

                                OverridingUtil.DEFAULT
                                    .generateOverridesInFunctionGroup(
                                        name,
                                        group,
                                        overrides,
                                        scope.containingClass,
                                        object : NonReportingOverrideStrategy() {
                                            // Every fake override generated for a group is
                                            // collected into result, across all names.
                                            override fun addFakeOverride(fakeOverride: CallableMemberDescriptor) {
                                                result.add(fakeOverride)
                                            }

                                            override fun conflict(
                                                fromSuper: CallableMemberDescriptor,
                                                fromCurrent: CallableMemberDescriptor,
                                            ) {
                                                // Any conflict between an inherited and a declared
                                                // member aborts the whole computation with
                                                // IllegalStateException naming both members.
                                                error("Conflict in ${scope.containingClass}: $fromSuper vs $fromCurrent")
                                            }
                                        }
                                    )
                            }
                    }

                return fromCurrent + result.compact()
            }
            11 -> {
                val scope = target as SubstitutingScope

                // Substitutes every descriptor that the wrapped worker scope contributes and
                // returns the substituted collection.
                return scope.substitute(scope.workerScope.getContributedDescriptors())
            }
            12 -> {
                // Creates a new substitutor from the same substitution the target already holds.
                return target
                    .let { it as TypeSubstitutor }
                    .substitution
                    .let { TypeSubstitutor.create(it) }
            }
            13 -> {
                val d = (target as JavaRetentionAnnotationDescriptor).firstArgument

                // Maps the first argument of a Java Retention annotation to its Kotlin value. An
                // argument that does not map yields an empty map rather than null.
                return JavaAnnotationTargetMapper.mapJavaRetentionArgument(d)
                    ?.let {
                        mapOf(JavaAnnotationMapper.RETENTION_ANNOTATION_VALUE to it)
                    }
                    .orEmpty()
            }
            14 -> {
                val d = (target as JavaTargetAnnotationDescriptor).firstArgument

                // An array argument maps each of its elements, and a single enum value is mapped
                // as a one-element list. Any other argument, or a mapping that returns null,
                // produces an empty map.
                return when (d) {
                    is JavaArrayAnnotationArgument -> JavaAnnotationTargetMapper.mapJavaTargetArguments(d.getElements())
                    is JavaEnumValueAnnotationArgument -> JavaAnnotationTargetMapper.mapJavaTargetArguments(listOf(d))
                    else -> null
                }
                ?.let { mapOf(JavaAnnotationMapper.TARGET_ANNOTATION_ALLOWED_TARGETS to it) }
                .orEmpty()
            }
            15 -> {
                // Lists the short names of top-level class ids in the fragment, skipping nested
                // classes and any id in the deserializer's BLACK_LIST.
                return target
                    .let { it as DeserializedPackageFragmentImpl }
                    .classDataFinder
                    .allClassIds
                    .filter {
                        !it.isNestedClass
                            && it !in ClassDeserializer.BLACK_LIST
                    }
                    .map { it.shortClassName }
            }
            16 -> {
                // Returns the target unchanged, cast to a list; a non-list target fails here.
                return target as List<*>
            }
            17 -> {
                // Peers that cannot be verified yield no certificates.
                return try {
                    (target as () -> Any?).invoke() as List<*>
                } catch (_: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            18 -> {
                val scope = target as JvmPackageScope
                val packageFragment = scope.packageFragment
                // Tries to create one package-part scope per binary class. Parts without a scope
                // are dropped, and listOfNonEmptyScopes filters the rest before they become an
                // array.
                val binaryClasses = packageFragment.binaryClasses
                    .values
                val partScopes = binaryClasses.mapNotNull { partClass ->
                    scope
                        .c
                        .components
                        .deserializedDescriptorResolver
                        .createKotlinPackagePartScope(packageFragment, partClass)
                }

                return listOfNonEmptyScopes(partScopes).toTypedArray()
            }
            19 -> {
                // Wraps freshly computed supertypes; each invoke recomputes them from the type
                // constructor.
                return AbstractTypeConstructor.Supertypes(
                    target
                        .let { it as AbstractTypeConstructor }
                        .computeSupertypes()
                )
            }
            20 -> {
                // Returns the star-projection type of the type parameter this projection belongs
                // to.
                return (target as StarProjectionImpl).typeParameter.starProjectionType()
            }
            21 -> {
                // Produces an error type of kind CANNOT_COMPUTE_ERASED_BOUND, labelled with the
                // eraser's string form, instead of throwing.
                return ErrorUtils.createErrorType(
                    ErrorTypeKind.CANNOT_COMPUTE_ERASED_BOUND,
                    (target as TypeParameterUpperBoundEraser).toString()
                )
            }
            22 -> {
                // Returns null when no supertypes computation is stored; otherwise returns that
                // computation's result.
                return (target as NewCapturedTypeConstructor).supertypesComputation?.let { it() }
            }
            23 -> {
                val connection = target as RealConnection
                // The !! requires a completed handshake, so without one this throws
                // NullPointerException. Every peer certificate must also be an X509Certificate, or
                // the cast fails.
                return connection
                    .handshake!!
                    .peerCertificates
                    .map { it as X509Certificate }
            }
            24 -> {
                // Reading value computes the lazy value on first access and returns the stored one
                // afterwards.
                return (target as LazyValueHolder).lazyValue.value
            }
            25 -> {
                val decoder = target as BitmapFactoryDecoder
                val bitmapOptions = BitmapFactory.Options()
                val options = decoder.options
                val source = decoder.source

                // The wrapper records read errors in its exception property. That property is
                // checked and rethrown after each pass below, because BitmapFactory itself may
                // only return null on a failed read.
                val safeSource = ExceptionCatchingSource(source.source())
                val safeBufferedSource = safeSource.buffer()

                // Read only the bounds first to pick config and scaling.
                bitmapOptions.inJustDecodeBounds = true
                // peek reads ahead without consuming, so the buffered source still holds the whole
                // image for the exif read and the final decode.
                BitmapFactory.decodeStream(safeBufferedSource.peek().inputStream(), null, bitmapOptions)
                safeSource.exception?.let { throw it }
                bitmapOptions.inJustDecodeBounds = false

                val exifData = ExifUtils.getExifData(
                    bitmapOptions.outMimeType,
                    safeBufferedSource,
                    decoder.exifOrientationPolicy,
                )
                val isFlipped = exifData.isFlipped
                val rotationDegrees = exifData.rotationDegrees
                safeSource.exception?.let { throw it }

                // Decodes into an immutable bitmap and applies the requested color space (API 26+)
                // and premultiplied-alpha setting.
                bitmapOptions.inMutable = false
                if (Build.VERSION.SDK_INT >= 26) {
                    options.colorSpace?.let { bitmapOptions.inPreferredColorSpace = it }
                }
                bitmapOptions.inPremultiplied = options.premultipliedAlpha

                var config = options.config
                // A flipped or rotated image is transformed after decoding, so a missing or
                // hardware config is replaced with ARGB_8888 for it.
                if ((isFlipped || rotationDegrees > 0) && (config == null || config.isHardware)) {
                    config = Bitmap.Config.ARGB_8888
                }
                // Downgrades to RGB_565 only for JPEG sources, which carry no alpha channel, and
                // only when the options allow it.
                if (options.allowRgb565 && config == Bitmap.Config.ARGB_8888 && bitmapOptions.outMimeType == "image/jpeg") {
                    config = Bitmap.Config.RGB_565
                }
                // On API 26+, a source whose bounds report RGBA_F16 keeps that config unless
                // hardware was requested. Otherwise the chosen config is used.
                bitmapOptions.inPreferredConfig = if (Build.VERSION.SDK_INT >= 26 &&
                    bitmapOptions.outConfig == Bitmap.Config.RGBA_F16 &&
                    config != Bitmap.Config.HARDWARE
                ) {
                    Bitmap.Config.RGBA_F16
                } else {
                    config
                }

                val metadata = source.metadata
                val size = options.size
                // Resource images requested at original size are not sampled and are scaled by
                // density instead. For example, a 160 dpi resource on a 480 dpi screen is scaled
                // by 3.
                if (metadata is ResourceMetadata && size == Size.ORIGINAL) {
                    bitmapOptions.inSampleSize = 1
                    bitmapOptions.inScaled = true
                    bitmapOptions.inDensity = metadata.density
                    bitmapOptions.inTargetDensity = options.context.resources.displayMetrics.densityDpi
                } else if (bitmapOptions.outWidth > 0 && bitmapOptions.outHeight > 0) {
                    // A 90 or 270 degree rotation swaps width and height, so the target is
                    // compared with the image as it will be shown.
                    val isSwapped = rotationDegrees == 90 || rotationDegrees == 270
                    val srcWidth = if (isSwapped) bitmapOptions.outHeight else bitmapOptions.outWidth
                    val srcHeight = if (isSwapped) bitmapOptions.outWidth else bitmapOptions.outHeight

                    val scale = options.scale
                    val dstWidth = if (size == Size.ORIGINAL) srcWidth else size.width.toPx(scale)
                    val dstHeight = if (size == Size.ORIGINAL) srcHeight else size.height.toPx(scale)

                    // Each ratio is rounded down to a power of two. For a 4000x3000 source and a
                    // 1000x1000 target, the ratios 4 and 3 become 4 and 2; FILL takes 2 and FIT
                    // takes 4.
                    val widthInSampleSize = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightInSampleSize = Integer.highestOneBit(srcHeight / dstHeight)
                    var inSampleSize = when (scale) {
                        Scale.FILL -> min(widthInSampleSize, heightInSampleSize)
                        Scale.FIT -> max(widthInSampleSize, heightInSampleSize)
                    }
                    // A target larger than the source gives a ratio of 0, so the sample size is
                    // clamped to 1.
                    if (inSampleSize < 1) {
                        inSampleSize = 1
                    }
                    bitmapOptions.inSampleSize = inSampleSize

                    val sampleSize = inSampleSize.toDouble()
                    // Computes the scale still needed after sampling. With FILL and sample 2, the
                    // 2000x1500 result gives 0.5 and 0.667, and max picks 0.667. With FIT and
                    // sample 4, the 1000x750 result gives 1.0 and 1.333, and min picks 1.0, which
                    // is exact.
                    val widthPercent = dstWidth / (srcWidth / sampleSize)
                    val heightPercent = dstHeight / (srcHeight / sampleSize)
                    var multiplier = when (scale) {
                        Scale.FILL -> max(widthPercent, heightPercent)
                        Scale.FIT -> min(widthPercent, heightPercent)
                    }
                    // When an inexact size is allowed, any upscaling is skipped and the sampled
                    // size is kept.
                    if (options.allowInexactSize && multiplier > 1.0) {
                        multiplier = 1.0
                    }

                    val isExact = multiplier == 1.0
                    bitmapOptions.inScaled = !isExact
                    if (!isExact) {
                        // The multiplier is expressed as a ratio of two densities, with
                        // Int.MAX_VALUE on one side for precision. For a multiplier of 0.667,
                        // inDensity is Int.MAX_VALUE and inTargetDensity is about two thirds of
                        // it.
                        if (multiplier > 1.0) {
                            bitmapOptions.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                            bitmapOptions.inTargetDensity = Int.MAX_VALUE
                        } else {
                            bitmapOptions.inDensity = Int.MAX_VALUE
                            bitmapOptions.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                        }
                    }
                } else {
                    // Unknown or non-positive bounds decode the image as-is, with no sampling or
                    // scaling.
                    bitmapOptions.inSampleSize = 1
                    bitmapOptions.inScaled = false
                }

                // use closes the buffered source, and the wrapped source with it, once the full
                // decode finishes.
                val decoded = safeBufferedSource.use {
                    BitmapFactory.decodeStream(it.inputStream(), null, bitmapOptions)
                }
                safeSource.exception?.let { throw it }

                val bitmap = checkNotNull(decoded) {
                    "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format."
                }
                // Setting the bitmap's density to the screen density means drawing does not scale
                // it again.
                bitmap.density = options.context.resources.displayMetrics.densityDpi

                // Undoes the exif flip and rotation on the decoded pixels, so the output is
                // upright.
                val outBitmap = ExifUtils.reverseTransformations(bitmap, exifData)

                val drawable = BitmapDrawable(options.context.resources, outBitmap)

                // The result is flagged as sampled whenever the image was downsampled or
                // density-scaled.
                return DecodeResult(
                    drawable,
                    bitmapOptions.inSampleSize > 1 || bitmapOptions.inScaled
                )
            }
            26 -> {
                // Computes the annotations of the callable's descriptor anew on each invoke.
                return (target as KCallableImpl<*>).descriptor.computeAnnotations()
            }
            27 -> {
                // Branches 27 to 29 each build a new getter object on every invoke rather than
                // caching one.
                return target
                    .let { it as KProperty0Impl<Any?> }
                    .let { KProperty0Impl.Getter(it) }
            }
            28 -> {
                return target
                    .let { it as KProperty1Impl<Any?, Any?> }
                    .let { KProperty1Impl.Getter(it) }
            }
            else -> {
                // Every index other than 0 to 28 lands here, so its target must be a
                // KProperty2Impl.
                return target
                    .let { it as KProperty2Impl<Any?, Any?, Any?> }
                    .let { KProperty2Impl.Getter(it) }
            }
        }
    }
}
