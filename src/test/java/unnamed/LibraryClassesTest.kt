/*
 * Exercises the library-like classes of the package through their public calls, one test per job,
 * under Robolectric. Two helpers shape the checks: expect passes only if the block throws the
 * given type, and the given message when one is supplied, while absent yields a null typed as
 * non-null so Kotlin's own null checks are skipped and the classes' checks are reached. Small
 * local subclasses fill in what each abstract class leaves open (a map entry, a delegating month
 * field, a lifecycle recorder, a resumable task), so the behaviour under test is the base
 * classes'.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.seltevex.candidate.utils.DataBinderMapperImpl
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTimeFieldType
import org.joda.time.DurationFieldType
import org.joda.time.chrono.ISOChronology
import org.joda.time.field.UnsupportedDateTimeField
import org.joda.time.field.UnsupportedDurationField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException
import java.io.InputStream
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/** The library-like classes of package unnamed (jobs L1-L9), through their public calls. */
@RunWith(RobolectricTestRunner::class)
class LibraryClassesTest {

    /**
     * The AssertionError from fail() lands in the same catch and escapes only because isInstance
     * rejects it, so type must not be AssertionError or one of its supertypes.
     */
    private fun expect(type: Class<out Throwable>, message: String?, block: () -> Unit) {
        try {
            block()
            fail("expected ${type.simpleName}")
        } catch (e: Throwable) {
            if (!type.isInstance(e)) throw e
            if (message != null) assertEquals(message, e.message)
        }
    }

    /** A null where the signature says non-null, to reach the code's own null checks. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> absent(): T = null as T

    /**
     * Only key and value come from here, and setValue refuses changes; equals, hashCode and
     * toString are AbstractMapEntry's own.
     */
    private fun <K, V> entry(key: K, value: V) = object : AbstractMapEntry<K, V>() {
        override val key = key
        override val value = value
        override fun setValue(value: V): V = throw UnsupportedOperationException()
    }

    @Test
    fun l1_mapEntryEqualityHashAndText() {
        // Equality holds both ways with SimpleEntry, and the hash matches it, so an entry with
        // null key and null value hashes to 0 and prints as null=null.
        assertEquals(SimpleEntry("a", 1), entry("a", 1))
        assertTrue(entry("a", 1) == SimpleEntry("a", 1))
        assertNotEquals(entry("a", 1), entry("a", 2))
        assertFalse(entry("a", 1).equals("a=1"))
        assertEquals(SimpleEntry("a", 1).hashCode(), entry("a", 1).hashCode())
        assertEquals("a=1", entry("a", 1).toString())
        assertTrue(entry(null, null) == SimpleEntry(null, null))
        assertEquals(0, entry(null, null).hashCode())
        assertEquals("null=null", entry(null, null).toString())
    }

    @Test
    fun l2_keyIteratorRemoveDropsValuesAndTotalSize_secondRemoveFails() {
        // Three values under two keys give a total size of 3; the iterator walks the backing map's
        // entries.
        val multimap = Multimap<String, Int>()
        multimap.put("a", 1)
        multimap.put("a", 2)
        multimap.put("b", 3)
        val keys = MultimapKeyIterator(multimap, multimap.map.entries.iterator())
        assertEquals("a", keys.next())
        // Removing through the key iterator drops key a with both of its values, so the size falls
        // from 3 to 1.
        keys.remove()
        assertEquals(1, multimap.size())
        assertEquals(setOf("b"), multimap.map.keys)
        // A second remove with no next in between throws IllegalStateException with that message,
        // and iteration still goes on to b.
        expect(IllegalStateException::class.java, "no calls to next() since the last call to remove()") { keys.remove() }
        assertTrue(keys.hasNext())
        assertEquals("b", keys.next())
        assertFalse(keys.hasNext())
    }

    /**
     * Only set and roundFloor are forwarded explicitly; get, add, the bounds, duration fields and
     * name all come from DelegatingDateTimeField over the delegate.
     */
    private class MonthField(delegate: org.joda.time.DateTimeField?) :
            DelegatingDateTimeField(delegate, DateTimeFieldType.monthOfYear()) {
        override fun set(instant: Long, value: Int) = delegate.set(instant, value)
        override fun roundFloor(instant: Long) = delegate.roundFloor(instant)
    }

    @Test
    fun l3_delegatingFieldPassesToSupportedDelegate_rejectsNullAndUnsupported() {
        val months = ISOChronology.getInstanceUTC().monthOfYear()
        val field = MonthField(months)
        val instant = 1_700_000_000_000L // 14 November 2023
        // The delegating field must give the same month, 11, as the ISO field, together with
        // bounds 1 to 12, the same duration field objects, no leniency and the name monthOfYear.
        assertEquals(11, field.get(instant))
        assertEquals(months.add(instant, 3), field.add(instant, 3))
        assertEquals(1, field.minimumValue)
        assertEquals(12, field.maximumValue)
        assertSame(months.durationField, field.durationField)
        assertSame(months.rangeDurationField, field.rangeDurationField)
        assertFalse(field.isLenient)
        assertEquals("monthOfYear", field.name)

        // The constructor rejects a null delegate and one whose isSupported is false, each with
        // its own message.
        expect(IllegalArgumentException::class.java, "The field must not be null") { MonthField(null) }
        val unsupported = UnsupportedDateTimeField.getInstance(DateTimeFieldType.monthOfYear(),
                UnsupportedDurationField.getInstance(DurationFieldType.months()))
        expect(IllegalArgumentException::class.java, "The field must be supported") { MonthField(unsupported) }
    }

    @Test
    fun l4_messageBuildingParserAndInfoLookup_firstFactoryWins_unsupportedTypeFails() {
        val defaults = ProtoMessage.DEFAULT_INSTANCE
        val builder = defaults.newBuilder()
        builder.instance.count = 3
        // The first build marks the builder as built; the test then calls copyOnWrite and clears
        // isBuilt itself, so setting count to 5 goes to a new copy and first keeps 3 while the
        // defaults stay 0.
        val first = builder.build()
        if (builder.isBuilt) {
            builder.copyOnWrite()
            builder.isBuilt = false
        }
        builder.instance.count = 5
        val second = builder.build()
        assertEquals(3, first.count)
        assertEquals(5, second.count)
        assertEquals(0, defaults.count)

        val parser = defaults.dynamicMethod(MessageMethods.GET_PARSER, null, null)
        // GET_PARSER returns the same parser on every call, bound to the default instance.
        assertSame(parser, defaults.dynamicMethod(MessageMethods.GET_PARSER, null, null))
        assertSame(defaults, (parser as ProtoBase.DefaultParser<*>).defaultInstance)

        // With only ProtoMessageFactory, the info is a RawMessageInfo over the default instance
        // whose objects include ResourceAvailabilityPredicate, which accepts the CAMERA number and
        // rejects 99.
        val info = CompositeMessageFactory(ProtoMessageFactory.INSTANCE).getMessageInfo(ProtoMessage::class.java) as RawMessageInfo
        assertSame(defaults, info.defaultInstance)
        assertTrue(info.objects.contains(ResourceAvailabilityPredicate.INSTANCE))
        assertTrue(ResourceAvailabilityPredicate.INSTANCE.isSupported(FeatureRegistry.Feature.CAMERA.number))
        assertFalse(ResourceAvailabilityPredicate.INSTANCE.isSupported(99))

        val other = RawMessageInfo(null, "other", arrayOf())
        val otherFactory = object : MessageFactory {
            override fun supports(clazz: Class<*>) = true
            override fun getMessageInfo(clazz: Class<*>) = other
        }
        // Factories are asked in order, so one placed first that supports every class wins over
        // ProtoMessageFactory.
        assertSame(other, CompositeMessageFactory(otherFactory, ProtoMessageFactory.INSTANCE).getMessageInfo(ProtoMessage::class.java))
        val composite = CompositeMessageFactory(ProtoMessageFactory.INSTANCE)
        // String is unsupported, an empty composite supports nothing, and asking for info on an
        // unsupported type throws UnsupportedOperationException naming the class.
        assertFalse(composite.supports(String::class.java))
        assertFalse(CompositeMessageFactory().supports(ProtoMessage::class.java))
        expect(UnsupportedOperationException::class.java, "No factory is available for message type: java.lang.String") {
            composite.getMessageInfo(String::class.java)
        }
    }

    private class Recorder : AbstractTarget<Any>() {
        val events = mutableListOf<String>()
        override fun onStart() { events += "start" }
        override fun onStop() { events += "stop" }
        override fun onDestroy() { events += "destroy" }
    }

    @Test
    fun l5_imageResourceLoaderTargetAndLifecycleFanOut() {
        val resources = RuntimeEnvironment.getApplication().resources
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // create wraps the pooled bitmap resource; every get returns a new drawable over the same
        // bitmap.
        val resource = BitmapDrawableResource.create(resources, BitmapResource.obtain(bitmap, BitmapPoolAdapter()))!!
        val drawable = resource.get()
        assertSame(bitmap, drawable.bitmap)
        assertNotSame(drawable, resource.get())
        assertSame(BitmapDrawable::class.java, resource.resourceClass)
        // Size is 4 by 4 pixels at 4 bytes each for ARGB_8888, which gives 64.
        assertEquals(64, resource.size)
        (resource as BitmapDrawableResource).initialize()
        // Recycling the drawable resource recycles the bitmap underneath it.
        resource.recycle()
        assertTrue(bitmap.isRecycled)
        // create maps a null resource to null, while the constructor throws NullPointerException
        // with that message for a null one.
        assertNull(BitmapDrawableResource.create(resources, null))
        expect(NullPointerException::class.java, "Argument must not be null") { BitmapDrawableResource(resources, absent()) }

        val registry = LoaderRegistry()
        // Building the loader before any StringUrl to InputStream loader is registered throws
        // IllegalStateException.
        expect(IllegalStateException::class.java, null) { HttpUriLoader.Factory().build(registry) }
        registry.append(StringUrl::class.java, InputStream::class.java, ModelLoaderFactory { _ ->
            object : ModelLoader<StringUrl, InputStream> {
                override fun handles(model: StringUrl) = true
                override fun buildLoadData(model: StringUrl, width: Int, height: Int, options: Options) =
                        ModelLoader.LoadData<InputStream>(model)
            }
        })
        val loader = HttpUriLoader.Factory().build(registry)
        val uri = Uri.parse("https://example.com/a.png")
        // The https Uri is handled, while file and scheme-less Uris are not.
        assertTrue(loader.handles(uri))
        assertFalse(loader.handles(Uri.parse("file:///sdcard/a.png")))
        assertFalse(loader.handles(Uri.parse("a.png")))
        // The load data's source key is a StringUrl of the Uri's full text.
        assertEquals(StringUrl("https://example.com/a.png"), loader.buildLoadData(uri, 10, 10, Options()).sourceKey)

        val targets = LifecycleObserverSet()
        val target = Recorder()
        targets.listeners.add(target)
        // The set forwards start, stop and destroy to each listener in that order; the target's
        // own onLifecycleEvent adds nothing to the log.
        targets.onStart()
        targets.onStop()
        targets.onDestroy()
        target.onLifecycleEvent()
        assertEquals(listOf("start", "stop", "destroy"), target.events)
    }

    /**
     * Supplies the continuation, the state to resume with, and records the cause given to
     * onCancellation.
     */
    private class ResumeTask<T>(mode: Int, val cont: Continuation<T>, val state: Any?) : DispatchedTask<T>(mode) {
        var cancelledWith: Throwable? = null
        override fun getDelegate() = cont
        override fun takeState() = state
        override fun onCancellation(state: Any?, cause: Throwable?) { cancelledWith = cause }
    }

    @Test
    fun l6_dispatchedTaskRun_flowCollection_completionHandler_inactiveHandle() {
        var result: Result<String>? = null
        val cont = Continuation<String>(EmptyCoroutineContext) { result = it }
        // run resumes the delegate with the state: a plain value as success,
        // CompletedExceptionally as failure with its exception.
        ResumeTask(MODE_CANCELLABLE, DispatchedContinuation(cont, null), "ok").run()
        assertEquals("ok", result!!.getOrThrow())
        ResumeTask(MODE_CANCELLABLE, DispatchedContinuation(cont, null), CompletedExceptionally(IOException("io"))).run()
        assertTrue(result!!.exceptionOrNull() is IOException)

        // The context's Job is already cancelled, so a cancellable run resumes with a
        // CancellationException, the same object passed to onCancellation, while MODE_ATOMIC
        // ignores the cancellation and resumes with ok.
        val cancelled = Continuation<String>(kotlinx.coroutines.Job().apply { cancel() }) { result = it }
        val task = ResumeTask(MODE_CANCELLABLE, DispatchedContinuation(cancelled, null), "ok")
        task.run()
        assertTrue(result!!.exceptionOrNull() is CancellationException)
        assertSame(result!!.exceptionOrNull(), task.cancelledWith)
        ResumeTask(MODE_ATOMIC, DispatchedContinuation(cancelled, null), "ok").run()
        assertEquals("ok", result!!.getOrThrow())

        // A delegate that is not a DispatchedContinuation fails inside run: reported, not thrown.
        var reported: Throwable? = null
        var afterTasks = 0
        val plain = Continuation<String>(CoroutineExceptionHandler { _, e -> reported = e }) {}
        ResumeTask(MODE_CANCELLABLE, plain, "ok").apply {
            taskContext = object : TaskContext { override fun afterTask() { afterTasks++ } }
        }.run()
        // The context's CoroutineExceptionHandler gets a CoroutinesInternalError caused by the
        // ClassCastException, and afterTask still runs exactly once.
        assertTrue(reported is CoroutinesInternalError)
        assertTrue(reported!!.cause is ClassCastException)
        assertEquals(1, afterTasks)

        // SafeFlow delivers its emissions in order to toList inside runBlocking.
        assertEquals(listOf(1, 2), runBlocking { SafeFlow<Int> { emit(1); emit(2) }.toList() })

        var handled: Throwable? = null
        val consumer = object : ErrorConsumer() {
            override fun handleError(cause: Throwable?) { handled = cause }
            override fun invoke(p1: Throwable?) = handleError(p1)
        }
        val job = kotlinx.coroutines.Job()
        // The consumer registered on completion receives the very exception the job completed
        // with.
        job.invokeOnCompletion(consumer)
        val failure = IOException("failed")
        job.completeExceptionally(failure)
        assertSame(failure, handled)

        val nodes = NodeCollection()
        // The handle over a NodeCollection is inactive and exposes that same collection as its
        // list.
        val inactive = InactiveJobHandle(nodes)
        assertFalse(inactive.isActive)
        assertSame(nodes, inactive.list)
    }

    @Test
    fun l7_remoteServiceCalls_taskContinuation_provider() {
        val service = LocalMeasurementService("app-1")
        val remote = RemoteService(service)
        val answers = mutableListOf<String?>()
        // While the service is connected, the callback gets app-1 and clearing removes the plan
        // property; once connected is false, the callback gets null, which gives the answers app-1
        // then null.
        remote.run(AppIdCallbackStub(remote) { answers += it })
        service.setConditionalUserProperty("plan", Bundle())
        remote.run(ClearConditionalPropertyTask(remote, "plan", "app", Bundle()))
        assertTrue(service.conditionalUserProperties.isEmpty())
        service.connected = false
        remote.run(AppIdCallbackStub(remote) { answers += it })
        remote.run(ClearConditionalPropertyTask(remote, "plan", "app", Bundle()))
        assertEquals(listOf("app-1", null), answers)

        val source = mutableListOf("a", "b")
        // then returns a copy of the source, so a later add to the source does not show in it, and
        // the copy refuses add.
        val list = CollectionTaskContinuation(source).then(object : ResultTask<Any>() {}) as List<*>
        source += "c"
        assertEquals(listOf("a", "b"), list)
        expect(UnsupportedOperationException::class.java, null) { (list as MutableList<Any?>).add("d") }

        assertEquals(4, IntProvider.INSTANCE.get())
    }

    @Suppress("UNUSED_PARAMETER")
    fun encodedTarget(@Encoded name: String) {}

    @Test
    fun l8_mountItemText_encodedMarker_listSizePredicate() {
        val state = object : ViewStateWrapper { override fun toString() = "state" }
        // The text is the tag in brackets followed by the wrapper's own toString.
        assertEquals("UpdateStateMountItem [7] - stateWrapper: state", StateUpdateMountItem(7, state).toString())

        val marker = javaClass.getMethod("encodedTarget", String::class.java).parameterAnnotations[0].single() as Encoded
        assertFalse(marker.encoded)

        // Only lists of size 2 pass the predicate, so of sizes 1, 2 and 0 just [1, 2] remains; a
        // null list throws NullPointerException.
        val windows = Observable.just(listOf(1), listOf(1, 2), listOf<Int>()).filter(ListSizePredicate<Any>(2)).toList().blockingGet()
        assertEquals(listOf(listOf(1, 2)), windows)
        expect(NullPointerException::class.java, null) { ListSizePredicate<Any>(2).test(absent()) }
    }

    @Test
    fun l9_dataBinderMapperHasNoLayoutsAndNamesTheBaseAdaptersMapper() {
        val mapper = DataBinderMapperImpl()
        val view = View(RuntimeEnvironment.getApplication())
        // The mapper knows no layouts: binders come back null, every layout tag maps to 0, only BR
        // id 0 has a name (_all), and the one dependency is the base adapters' mapper.
        assertNull(mapper.getDataBinder(null, view, 5))
        assertNull(mapper.getDataBinder(null, arrayOf(view), 5))
        assertEquals(0, mapper.getLayoutId(null))
        assertEquals(0, mapper.getLayoutId("layout/activity_main_0"))
        assertEquals("_all", mapper.convertBrIdToString(0))
        assertNull(mapper.convertBrIdToString(1))
        val dependencies = mapper.collectDependencies()
        assertEquals(1, dependencies.size)
        assertTrue(dependencies[0] is androidx.databinding.library.baseAdapters.DataBinderMapperImpl)
    }
}
