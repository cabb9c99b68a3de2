/*
 * Runs one of eight coroutine bodies in a single suspend-lambda class: `stateId` picks the body,
 * and `label` marks whether it has started or is waiting at its one suspension point. Callers
 * build an instance through one of the typed constructors, which files the captured values into
 * `receiver` and `first` to `fourth`. `invoke` calls `create` to copy those slots into a fresh
 * instance, hands it the lambda argument, and then runs `invokeSuspend`. The bodies handle a
 * text-field input session, scrolling a caret rectangle into view, loading a backup file, a
 * session holder, running a recomposer, two delegating bodies, and a database query producer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.compose.state

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl

import backup.BackupUriTask

import app.compose.state.a1_2
import app.compose.state.e2_2
import app.compose.state.m1_2
import app.compose.state.x0_2
import app.compose.state.z_2

import f2.d3_2
import f2.f3_2

import io.github.gartano.duostatusbar.R

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

/** `stateId` selects the lambda body; `label` tracks the resume point.
 *  The remaining slots hold each body's captured values and the locals kept across a suspension. */
class StatefulContinuation private constructor(
    @JvmField val stateId: Int,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<Any?, Continuation<Any?>, Any?> {

    /**
     * 0 means the body has not run yet and 1 means it is waiting at its only suspension point; any
     * other value on resume throws IllegalStateException.
     */
    @JvmField var label: Int = 0
    /**
     * Bodies 3, 5, 6 and 7 receive the lambda argument (their scope) here through `create`. Bodies
     * 0, 1 and 2 store a captured object here instead, and body 4 reuses it to keep its observer
     * handle across the suspension.
     */
    @JvmField var receiver: Any? = null
    /**
     * Body 4 receives its CoroutineScope here from `create`, then overwrites this slot with its
     * calling job before it suspends, so the resume path reads a job from this slot.
     */
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    /**
     * Body 1. Each typed constructor's slot assignment must match the casts in `create` and
     * `invokeSuspend` for the same id, or the copy made by `create` fails with a
     * ClassCastException.
     */
    constructor(
        requester: a0.c_2,
        textValue: u2.u_2,
        fieldState: a1_2,
        layoutHolder: e2_2,
        offsetMapping: u2.o_2,
        completion: Continuation<Any?>?,
    ) : this(1, completion) {
        first = requester
        second = textValue
        receiver = fieldState
        third = layoutHolder
        fourth = offsetMapping
    }

    /**
     * Body 2. The Uri is only read before the first suspension; the three state holders receive
     * the error code, the user message and the accepted JSON.
     */
    constructor(
        context: Context,
        uri: Uri,
        errorState: u0.w0_2,
        messageState: u0.w0_2,
        jsonState: u0.w0_2,
        completion: Continuation<Any?>?,
    ) : this(2, completion) {
        receiver = context
        second = uri
        first = errorState
        third = messageState
        fourth = jsonState
    }

    /**
     * Body 0. The field state goes in `receiver` so the cleanup call can reach it on every exit
     * path.
     */
    constructor(
        fieldState: a1_2,
        watchedState: u0.w0_2,
        inputService: u2.v_2,
        handler: o0.t0_2,
        imeOptions: u2.k_2,
        completion: Continuation<Any?>?,
    ) : this(0, completion) {
        receiver = fieldState
        first = watchedState
        second = inputService
        third = handler
        fourth = imeOptions
    }

    /**
     * Generic constructor used for ids 3, 5 and 7, whose slots are copied without casts; `create`
     * passes 7 for any id it does not list.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        completion: Continuation<Any?>?,
        stateId: Int,
    ) : this(stateId, completion) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Body 4. This constructor leaves `first` empty because `create` fills it with the scope.
     */
    constructor(
        recomposer: u0.r1_2,
        runner: u0.q1_2,
        holder: u0.t0_2,
        completion: Continuation<Any?>?,
    ) : this(4, completion) {
        second = recomposer
        third = runner
        fourth = holder
    }

    constructor(
        source: y1.v_2,
        onEvent: t7.f_2,
        onResult: t7.c_2,
        config: v.y0_2,
        completion: Continuation<Any?>?,
    ) : this(6, completion) {
        first = source
        second = onEvent
        third = onResult
        fourth = config
    }

    /**
     * Always builds a fresh copy through `create`, so one instance can be invoked again without
     * sharing `label` or saved locals. For id 3 the body's return value is dropped and the caller
     * always sees COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? = when (stateId) {
        3 -> {
            (create(p1, p2) as StatefulContinuation).invokeSuspend(Result.success(Unit))
            COROUTINE_SUSPENDED
        }
        else -> (create(p1, p2) as StatefulContinuation).invokeSuspend(Result.success(Unit))
    }

    /**
     * Rebuilds an instance with the same id from the current slots. `value` goes to `receiver` for
     * ids 3, 5, 6 and 7, and to `first` for id 4; ids 0, 1 and 2 ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val parent = completion as Continuation<Any?>
        val created = when (stateId) {
            0 -> StatefulContinuation(
                receiver as a1_2, first as u0.w0_2, second as u2.v_2, third as o0.t0_2, fourth as u2.k_2, parent,
            )
            1 -> StatefulContinuation(
                first as a0.c_2, second as u2.u_2, receiver as a1_2, third as e2_2, fourth as u2.o_2, parent,
            )
            2 -> StatefulContinuation(
                receiver as Context, second as Uri, first as u0.w0_2, third as u0.w0_2, fourth as u0.w0_2, parent,
            )
            3 -> StatefulContinuation(first, second, third, fourth, parent, 3)
                .also { it.receiver = value }
            4 -> StatefulContinuation(second as u0.r1_2, third as u0.q1_2, fourth as u0.t0_2, parent)
                .also { it.first = value }
            5 -> StatefulContinuation(first, second, third, fourth, parent, 5)
                .also { it.receiver = value }
            6 -> StatefulContinuation(first as y1.v_2, second as t7.f_2, third as t7.c_2, fourth as v.y0_2, parent)
                .also { it.receiver = value }
            else -> StatefulContinuation(first, second, third, fourth, parent, 7)
                .also { it.receiver = value }
        }
        // The cast only widens the declared type; the object is the new StatefulContinuation.
        return created as Continuation<Unit>
    }

    /**
     * Each branch runs at most two times: first with label 0 up to the suspension point, then with
     * label 1 when the suspended call resumes it.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (stateId) {
            0 -> {
                val fieldState = receiver as a1_2
                val suspended = COROUTINE_SUSPENDED
                // `result.getOrThrow()` on the first entry passes on a failure handed in at start
                // instead of running the body.
                if (label == 0) {
                    result.getOrThrow()
                    try {
                        val state = first as u0.w0_2
                        // Wraps the state from `first` with `c7.i(state, 2)`, then `f3_2` and
                        // `f8.z_2`, and collects the result with a `z_2` collector built from the
                        // field state and the three captured services.
                        val flow = f8.z_2(f3_2(c7.i(state, 2), null))
                        val collector = z_2(fieldState, second as u2.v_2, third as o0.t0_2, fourth as u2.k_2, 0)
                        label = 1
                        if (flow.c(collector, this) === suspended) {
                            return suspended
                        }
                    } catch (th: Throwable) {
                        // `x0_2.j(fieldState)` is called on a synchronous throw, on a failed
                        // resume and on normal completion, so it works like a finally block around
                        // the collection.
                        x0_2.j(fieldState)
                        throw th
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                    } catch (th: Throwable) {
                        x0_2.j(fieldState)
                        throw th
                    }
                }
                x0_2.j(fieldState)
                return Unit
            }
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.getOrThrow()
                    val requester = first as a0.c_2
                    val textValue = second as u2.u_2
                    val delegate = (receiver as a1_2).a
                    val layoutResult = (third as e2_2).a
                    val offsetMapping = fourth as u2.o_2
                    // `label` is set before the rectangle is computed; if `requester.a` suspends,
                    // the resume takes the label-1 branch and only checks the result.
                    label = 1
                    // Maps the selection value through the offset mapping to get a layout offset.
                    val offset = offsetMapping.b(p2.n0_2.e(textValue.b))
                    // Clamps the offset into the text. Example: with text length 5, offset 3 uses
                    // the box of character 3, and offset 5 (caret at the end) uses character 4.
                    // With empty text and offset 0 there is no character, so a fallback rectangle
                    // is built.
                    val rect: m1.c_2 = if (offset < layoutResult.a.a.e.length) {
                        layoutResult.b(offset)
                    } else if (offset != 0) {
                        layoutResult.b(offset - 1)
                    } else {
                        val size = m1_2.b(delegate.b, delegate.g, delegate.h)
                        // The fallback is 1 wide at the origin. Its height is the low 32 bits of
                        // the packed size, converted as an integer value and not reinterpreted as
                        // float bits.
                        m1.c_2(0.0f, 0.0f, 1.0f, (4294967295L and size).toInt().toFloat())
                    }
                    if (requester.a(rect, this) === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    result.getOrThrow()
                }
                return Unit
            }
            2 -> {
                val messageState = third as u0.w0_2
                val errorState = first as u0.w0_2
                val context = receiver as Context
                val suspended = COROUTINE_SUSPENDED
                // `loaded` is either the value returned without suspending or, after a resume, the
                // result passed to this continuation.
                val loaded = if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val dispatcher = c8.h0_2.b
                    // Runs BackupUriTask on the dispatcher `c8.h0_2.b` via `c8.z_2.A`, so the read
                    // happens off the caller's dispatcher and the state updates below run after it
                    // returns.
                    val block = BackupUriTask(context, second as Uri, null, 1)
                    label = 1
                    val openResult = c8.z_2.A(dispatcher, block, this)
                    if (openResult === suspended) {
                        return suspended
                    }
                    openResult
                }
                // A null result means nothing was read. It is reported as "BAD_JSON" with the
                // backup-failed message, and the JSON state is left unchanged.
                val rawJson = loaded as String?
                if (rawJson == null) {
                    errorState.value = "BAD_JSON"
                    val failMsg = context.getString(R.string.settings_backup_failed)
                    messageState.value = failMsg
                    // Toast duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context, failMsg, 1).show()
                } else {
                    val rootObj = w1.c_2.n(rawJson)
                    val hasError = rootObj.F() != null
                    // The parsed text is rejected when `F()` is non-null or `I()` is null. The
                    // error state takes `F()` if present, otherwise "BAD_JSON". Example: `F()`
                    // null and `I()` null gives "BAD_JSON" and the invalid-backup message.
                    if (hasError || rootObj.I() == null) {
                        val errorCode = rootObj.F() ?: "BAD_JSON"
                        errorState.value = errorCode
                        val invalidMsg = context.getString(R.string.settings_backup_invalid)
                        messageState.value = invalidMsg
                        Toast.makeText(context, invalidMsg, 1).show()
                    } else {
                        // On success the error code is cleared to an empty string before the raw
                        // JSON is published to the fourth state holder.
                        errorState.value = ""
                        (fourth as u0.w0_2).value = rawJson
                    }
                }
                return Unit
            }
            // This body never returns normally: it suspends, and any resume ends in a throw.
            3 -> {
                val sessionHolder = third as m0.b_2
                val owner = first as f2.w0_2
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.getOrThrow()
                    val scope = receiver as CoroutineScope
                    val view = owner.d
                    val viewHandle = m0.i(view)
                    val session = m0.n_2(owner.d, m0.a_2(fourth as m0.j_2), viewHandle)
                    // The `a0.h_2` job is launched on the lambda's scope only when the `l0.c_2.a`
                    // flag is set.
                    if (l0.c_2.a) {
                        c8.z_2.t(scope, null, null, a0.h_2(sessionHolder, viewHandle, null, 12), 3)
                    }
                    // The optional callback in `second` sees the session before it is stored in
                    // the holder.
                    val callback = second as t7.c_2?
                    callback?.invoke(session)
                    // `sessionHolder.c` holds the session only while `owner.a` is pending; every
                    // exception path, including the one thrown on resume, clears it to null.
                    sessionHolder.c = session
                    try {
                        label = 1
                        // The return value of `owner.a` is not checked; the body reports
                        // suspension in every case.
                        owner.a(session, this)
                        return suspended
                    } catch (th: Throwable) {
                        sessionHolder.c = null
                        throw th
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                        // A successful resume still throws `c8.o_2`, which the catch turns into
                        // clearing the session.
                        throw c8.o_2()
                    } catch (th: Throwable) {
                        sessionHolder.c = null
                        throw th
                    }
                }
            }
            // Registers the calling job with the recomposer, runs the `a0.g_2` block, and undoes
            // the registration on success, on a synchronous failure and on a failed resume.
            4 -> {
                val suspended = COROUTINE_SUSPENDED
                val callingJob: c8.a1_2
                val observerHandle: app.rive.runtime.kotlin.a_2
                if (label == 0) {
                    result.getOrThrow()
                    // Takes the job from the scope's context; the recomposer's `c` slot is later
                    // cleared only if it still holds this same job.
                    callingJob = c8.z_2.n((first as CoroutineScope).coroutineContext)
                    val recomposer = second as u0.r1_2
                    // All checks and the job assignment happen under the recomposer's `b` lock, so
                    // a second concurrent start sees a non-null `c` and fails with "Recomposer
                    // already running".
                    synchronized(recomposer.b) {
                        val closeCause = recomposer.d
                        if (closeCause != null) {
                            throw closeCause
                        } else if ((recomposer.t.value as u0.o1_2).compareTo(u0.o1_2.ShuttingDown) <= 0) {
                            throw IllegalStateException("Recomposer shut down")
                        } else if (recomposer.c != null) {
                            throw IllegalStateException("Recomposer already running")
                        } else {
                            recomposer.c = callingJob
                            recomposer.t()
                        }
                    }
                    // Builds the observer and appends it to the shared list `e1.o_2.h` under the
                    // `e1.o_2.c` lock; `observerHandle.b()` is called on every exit path.
                    val applyObserver = b8.p_2(10, second as u0.r1_2)
                    e1.o_2.f(e1.o_2.a)
                    synchronized(e1.o_2.c) {
                        e1.o_2.h = h7.l_2.B0(e1.o_2.h as List<*>, applyObserver)
                    }
                    observerHandle = app.rive.runtime.kotlin.a_2(4, applyObserver)
                    // Adds this recomposer's info to the shared set of running recomposers.
                    val info = (second as u0.r1_2).w
                    var runningFlow: f8.n0_2
                    var current: Any?
                    var updated: a1.b_2
                    // Retry loop: builds the updated set from the value just read and repeats
                    // until `runningFlow.j` accepts the old/new pair. If the info is already
                    // present, `updated` stays the same object and the loop breaks without
                    // writing.
                    do {
                        runningFlow = u0.r1_2.x
                        current = runningFlow.value as x0.b_2
                        updated = current as a1.b_2
                        val endOfChain = b1.b_2.a
                        val links = updated.f
                        if (!links.containsKey(info)) {
                            // An empty set becomes a one-entry chain with `info` at both ends.
                            // Otherwise `info` is linked after the entry in `e`: that entry's
                            // forward link changes to `info`, and `info` gets the old tail as its
                            // back link and `endOfChain` as its next link.
                            if (updated.isEmpty()) {
                                updated = a1.b_2(info, info, links.a(info, a1.a_2(endOfChain, endOfChain)))
                            } else {
                                val last = updated.e
                                val lastLinks = links.get(last)!! as a1.a_2
                                updated = a1.b_2(
                                    updated.d,
                                    info,
                                    links.a(last, a1.a_2(lastLinks.a, info)).a(info, a1.a_2(last, endOfChain)),
                                )
                            }
                        }
                        if (current === updated) {
                            break
                        }
                        // A null read value is replaced by `g8.c_2.b` before the exchange is
                        // attempted.
                        val nullSymbol = g8.c_2.b
                        if (current == null) {
                            current = nullSymbol
                        }
                    } while (!runningFlow.j(current, updated))
                    val outcome = try {
                        val known = second as u0.r1_2
                        // Copies the compositions under the lock and calls `s()` on each one
                        // outside it.
                        val compositions = synchronized(known.b) {
                            known.w()
                        }
                        for (index in 0 until compositions.size) {
                            (compositions[index] as u0.v_2).s()
                        }
                        val block = a0.g_2(third as u0.q1_2, fourth as u0.t0_2, null, 15)
                        // `first` (the scope) and `receiver` are overwritten here, so the label-1
                        // branch reads the job and the handle from these slots.
                        first = callingJob
                        receiver = observerHandle
                        label = 1
                        c8.z_2.g(block, this)
                    } catch (th: Throwable) {
                        observerHandle.b()
                        val target = second as u0.r1_2
                        synchronized(target.b) {
                            // The identity check keeps a job registered by a different run from
                            // being cleared.
                            if (target.c === callingJob) {
                                target.c = null
                            }
                            target.t()
                        }
                        u0.s0_2.b((second as u0.r1_2).w)
                        throw th
                    }
                    if (outcome === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    observerHandle = receiver as app.rive.runtime.kotlin.a_2
                    callingJob = first as c8.a1_2
                    try {
                        result.getOrThrow()
                    } catch (th: Throwable) {
                        observerHandle.b()
                        val target = second as u0.r1_2
                        synchronized(target.b) {
                            if (target.c === callingJob) {
                                target.c = null
                            }
                            target.t()
                        }
                        u0.s0_2.b((second as u0.r1_2).w)
                        throw th
                    }
                }
                // Normal completion performs the same teardown as the two failure paths, in the
                // same order: detach the observer, clear the job under the lock, call `t()`, then
                // pass the info to `u0.s0_2.b`.
                observerHandle.b()
                val target = second as u0.r1_2
                synchronized(target.b) {
                    if (target.c === callingJob) {
                        target.c = null
                    }
                    target.t()
                }
                u0.s0_2.b((second as u0.r1_2).w)
                return Unit
            }
            5 -> {
                val config = third as v.c_2
                val handler = second as v.g_2
                val node = first as v.z1_2
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.getOrThrow()
                    val scope = receiver as v.o1_2
                    // Sets `node.e` from `v.g_2.c1` before the two callbacks are built, so both
                    // see the updated node.
                    node.e = v.g_2.c1(handler, config)
                    val job = fourth as c8.a1_2
                    val onStart = a7.c_2(handler, node, job, scope)
                    val onEnd = a0.e_2(handler, node, config, 12)
                    label = 1
                    // Suspends in `node.a` with the start callback (which holds the job from
                    // `fourth` and the scope) and the end callback.
                    if (node.a(onStart, onEnd, this) === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    result.getOrThrow()
                }
                return Unit
            }
            6 -> {
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.getOrThrow()
                    val scope = receiver as CoroutineScope
                    val source = first as y1.v_2
                    // Builds the `v.v_2` block from the scope in `receiver` and the three captured
                    // values, and suspends in `s5.v_2.d` with the source from `first`.
                    val block = v.v_2(scope, second as t7.f_2, third as t7.c_2, fourth as v.y0_2, null)
                    label = 1
                    if (s5.v_2.d(source, block, this) === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    result.getOrThrow()
                }
                return Unit
            }
            else -> {
                // Database query body: it sets up a signal channel and an observer on the table
                // names in `third`, launches a producer on the database's query dispatcher, and
                // suspends in `f8.d0_2.g` with the collector in `second` and the `results`
                // channel.
                val database: WorkDatabase = first as WorkDatabase_Impl
                val suspended = COROUTINE_SUSPENDED
                if (label == 0) {
                    result.getOrThrow()
                    val scope = receiver as CoroutineScope
                    // Creates the signal channel with arguments (-1, 6), the same `s5.f_2.a`
                    // factory used for `results` with (0, 7). The observer from `m0.i` is built
                    // with these signals.
                    val signals = s5.f_2.a(-1, 6, null)
                    val observer = m0.i(third as Array<String>, signals)
                    // Queues one Unit in the signal channel before the producer is launched.
                    signals.w(Unit)
                    // The body throws ClassCastException if the scope's context has an element
                    // under the key `v4.o_2.d`.
                    if (scope.coroutineContext[v4.o_2.d] != null) {
                        throw ClassCastException()
                    }
                    val backingFields = database.j
                    // The dispatcher is created once per database from `database.b` and cached in
                    // `database.j` under "QueryDispatcher"; later runs reuse the cached entry.
                    var dispatcherEntry = backingFields.get("QueryDispatcher")
                    if (dispatcherEntry == null) {
                        val executor = database.b
                        // A null executor leads to `l_2.m` with the name "internalQueryExecutor",
                        // followed by a NullPointerException.
                        if (executor == null) {
                            kotlin.jvm.internal.l_2.m("internalQueryExecutor")
                            throw NullPointerException()
                        }
                        dispatcherEntry = c8.z_2.k(executor)
                        backingFields.put("QueryDispatcher", dispatcherEntry)
                    }
                    val queryDispatcher = dispatcherEntry as c8.s_2
                    val results = s5.f_2.a(0, 7, null)
                    // Launches the `d3_2` producer on the query dispatcher with start argument 2.
                    // It receives the database, observer, signals, the `fourth` value and the
                    // results channel, and runs separately from this body's own suspension.
                    c8.z_2.t(
                        scope,
                        queryDispatcher,
                        null,
                        d3_2(database, observer, signals, fourth as s5.q_2, results, null, 4),
                        2,
                    )
                    label = 1
                    // Passes `true` as the third argument together with the results channel, and
                    // this body finishes only when that call completes.
                    if (f8.d0_2.g(second as f8.h_2, results, true, this) === suspended) {
                        return suspended
                    }
                } else {
                    if (label != 1) {
                        throw IllegalStateException("call to \'resume\' before \'invoke\' with coroutine")
                    }
                    result.getOrThrow()
                }
                return Unit
            }
        }
    }
}
