/*
 * Runs 24 separate suspend blocks through one coroutine class, with caseId picking the branch that
 * invoke, create and invokeSuspend each take. A caller builds a template with a constructor.
 * invoke(p1, p2) then asks create for a fresh copy bound to p2, with p1 stored in receiver where
 * the block needs it, and starts that copy through invokeSuspend. Each branch is a resumable state
 * machine. It sets label before a call that may return COROUTINE_SUSPENDED and passes that marker
 * up. On resumption it re-enters the same branch, skips finished steps by label, and reads saved
 * locals back from receiver or firstArg.
 */
package app.bringintoview

import android.content.Context
import android.net.NetworkRequest
import android.net.Uri
import android.widget.Toast
import io.github.gartano.duostatusbar.R
import settings.BackupTask
import settings.SettingsState
import settings.SettingsTask
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Several suspend blocks sharing one class: [caseId] selects the block, and
 * [receiver], [firstArg] and [secondArg] hold the values it captured.
 */
class SettingsActionContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the running block. It is 0 on a fresh start, and a branch stores 1, 2, 3 or
     * 4 just before a call that may suspend. Any label a branch does not expect makes it throw
     * IllegalStateException.
     */
    var label: Int = 0
    /**
     * Set once per instance and copied by create into each copy, so a template and every coroutine
     * started from it run the same branch. The typed constructors fix it to 23, 1, 7 or 22; the
     * generic ones take it as an argument.
     */
    val caseId: Int
    /**
     * A var because case 1 overwrites it with its iterator before each suspension, so the iterator
     * is still there on resumption. receiver plays the same role: case 1 keeps the channel in it,
     * case 6 a pending failure and the else branch the scope, and create fills it with invoke's
     * first argument for many cases.
     */
    var firstArg: Any? = null
    /**
     * Fixed at construction; create hands it unchanged to every copy.
     */
    val secondArg: Any?
    var receiver: Any? = null

    /**
     * Captures for the else branch, which waits on deferred and then runs block with the scope
     * that create stores in receiver.
     */
    constructor(deferred: c8.a1_2, block: Function2<Any?, Any?, Any?>, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = 23
        this.firstArg = deferred
        this.secondArg = block
    }

    /**
     * Only the channel is captured; firstArg and receiver start null and are filled with the
     * iterator and the channel once draining begins.
     */
    constructor(channel: e8.e_2, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = 1
        this.secondArg = channel
    }

    /**
     * create uses this form for the branches that keep the template's own receiver instead of
     * invoke's first argument: 0, 2, 3, 5, 8, 11, 13, 14 and 18.
     */
    constructor(receiver: Any?, firstArg: Any?, secondArg: Any?, continuation: Continuation<Any?>?, caseId: Int) : super(2, continuation) {
        this.caseId = caseId
        this.receiver = receiver
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Leaves receiver null. create sets it right afterwards for the branches that run against
     * invoke's first argument. Case 18 uses this form to build a case 17 template with a null
     * continuation.
     */
    constructor(firstArg: Any?, secondArg: Any?, continuation: Continuation<Any?>?, caseId: Int) : super(2, continuation) {
        this.caseId = caseId
        this.firstArg = firstArg
        this.secondArg = secondArg
    }

    /**
     * Captures for case 7: block produces a value, and completer receives that value, its failure
     * or its cancellation.
     */
    constructor(block: Function2<Any?, Any?, Any?>, completer: g3.i, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = 7
        this.firstArg = block
        this.secondArg = completer
    }

    /**
     * Captures for case 22: pointer is later passed to block together with an offset derived from
     * change.
     */
    constructor(block: Function3<Any?, Any?, Any?, Any?>, pointer: v.y0_2, change: y1.s_2, continuation: Continuation<Any?>?) : super(2, continuation) {
        this.caseId = 22
        this.receiver = block
        this.firstArg = pointer
        this.secondArg = change
    }

    /**
     * Starts one run of this template. Each run gets a new copy from create, which begins at label
     * 0 with Result.success(Unit), so the template's own label stays untouched and it can be
     * invoked again. The cast of p1 happens even for branches whose create ignores the value, so a
     * wrong argument fails with ClassCastException before any copy exists.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Expected argument types differ by branch: 10 takes e8.s_2, 12 u0.l1_2, 17 and 21 v.z0_2,
        // 19 r0.a3_2 and 20 v.o1_2. Every other branch, including the else branch used by caseId
        // 23, takes c8.w_2.
        return when (caseId) {
            0 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            1 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            2 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            3 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            4 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            5 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            6 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            7 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            8 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            9 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            10 -> (create(p1 as e8.s_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            11 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            12 -> (create(p1 as u0.l1_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            13 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            14 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            15 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            16 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            17 -> (create(p1 as v.z0_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            18 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            19 -> (create(p1 as r0.a3_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            20 -> (create(p1 as v.o1_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            21 -> (create(p1 as v.z0_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            22 -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
            else -> (create(p1 as c8.w_2, p2 as Continuation<*>) as SettingsActionContinuation).invokeSuspend(Result.success(Unit))
        }
    }

    /**
     * Builds the coroutine that actually runs: a new instance at label 0 that carries the
     * template's captured values and uses completion as its continuation. Whether value is kept
     * depends on the branch; when it is kept, it goes into receiver, which the constructor used
     * there left null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The override receives Continuation<*>, but every constructor takes Continuation<Any?>;
        // the unchecked cast changes only the static type.
        val continuation = completion as Continuation<Any?>
        val created: SettingsActionContinuation = when (caseId) {
            0 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 0)
            // Only the channel is copied, so an iterator or channel that an earlier run left in
            // firstArg or receiver does not reach the new coroutine.
            1 -> SettingsActionContinuation(secondArg as e8.e_2, continuation)
            2 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 2)
            3 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 3)
            // Cases 4, 7, 9, 10, 12, 15, 16, 17, 19, 20, 21 and the else branch keep invoke's
            // first argument as the scope their block works in. Cases 0, 1, 2, 3, 5, 6, 8, 11, 13,
            // 14, 18 and 22 drop it.
            4 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 4)
                lambda.receiver = value
                lambda
            }
            5 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 5)
            // Case 6 keeps receiver empty here because its invokeSuspend uses that field for a
            // failure that must outlive a suspension.
            6 -> SettingsActionContinuation(firstArg, secondArg, continuation, 6)
            7 -> {
                // The typed constructor recasts both captured values and sets caseId to 7 again.
                val lambda = SettingsActionContinuation(firstArg as Function2<Any?, Any?, Any?>, secondArg as g3.i, continuation)
                lambda.receiver = value
                lambda
            }
            8 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 8)
            9 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 9)
                lambda.receiver = value
                lambda
            }
            10 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 10)
                lambda.receiver = value
                lambda
            }
            11 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 11)
            12 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 12)
                lambda.receiver = value
                lambda
            }
            13 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 13)
            14 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 14)
            15 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 15)
                lambda.receiver = value
                lambda
            }
            16 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 16)
                lambda.receiver = value
                lambda
            }
            17 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 17)
                lambda.receiver = value
                lambda
            }
            18 -> SettingsActionContinuation(receiver, firstArg, secondArg, continuation, 18)
            19 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 19)
                lambda.receiver = value
                lambda
            }
            20 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 20)
                lambda.receiver = value
                lambda
            }
            21 -> {
                val lambda = SettingsActionContinuation(firstArg, secondArg, continuation, 21)
                lambda.receiver = value
                lambda
            }
            // receiver already holds the Function3 block, so the value given to invoke is dropped
            // for case 22.
            22 -> SettingsActionContinuation(
                receiver as Function3<Any?, Any?, Any?, Any?>,
                firstArg as v.y0_2,
                secondArg as y1.s_2,
                continuation,
            )
            else -> {
                // Reached for caseId 23; deferred and block are recast, and the scope passed to
                // invoke goes into receiver.
                val lambda = SettingsActionContinuation(firstArg as c8.a1_2, secondArg as Function2<Any?, Any?, Any?>, continuation)
                lambda.receiver = value
                lambda
            }
        }
        return created as Continuation<Unit>
    }

    /**
     * Runs the block chosen by caseId. On a fresh start result carries Unit, and getOrThrow still
     * runs so that a failed start throws before any work. On resumption result holds the outcome
     * of the call that suspended; getOrThrow either rethrows that failure inside the branch or
     * yields its value. A branch returns COROUTINE_SUSPENDED to park and any other value as its
     * final result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (caseId) {
            // Queues a bring-into-view request on contentNode and waits on cont. Nothing is queued
            // when boundsProvider yields null or contentNode.e1(bounds, contentNode.y) returns
            // true; the block then ends at once with Unit.
            0 -> {
                var outcome: Any? = Unit
                val node = receiver as a0.j_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val contentNode = node.r
                    val boundsProvider = a0.f_2(node, firstArg as e2.m1_2, secondArg as e2.j0_2)
                    // label becomes 1 even on paths that finish without suspending, so any
                    // resumption lands in the branch that only checks result.
                    label = 1
                    val bounds = boundsProvider.invoke() as m1.c_2?
                    var requestResult: Any?
                    if (bounds != null && !contentNode.e1(bounds, contentNode.y)) {
                        // cont and request are built before anything touches the queue; cont.q()
                        // at the end decides whether the block parks.
                        val cont = c8.g_2(1, k5.r_2.v(this))
                        cont.r()
                        val request = v.f_2(boundsProvider, cont)
                        val requests = contentNode.u
                        val queue = requests.e as w0.b_2
                        // The bounds are read a second time. If they are now null, cont.l(Unit) is
                        // called instead of queueing and the queue is left as it was.
                        val current = boundsProvider.invoke() as m1.c_2?
                        if (current == null) {
                            cont.l(Unit)
                        } else {
                            cont.u(c7.t_2(requests, 19, request))
                            // The walk moves index from range.e down to range.d, reading
                            // queue.d[index]. If range.d exceeds range.e, the loop is skipped,
                            // placed stays false and queue.a inserts request at position 0.
                            val range = s6.a_2.x(0, queue.f)
                            val first = range.d
                            var index = range.e
                            // Walk the queued requests from the newest, placing the new one after any request it contains.
                            var placed = false
                            if (first <= index) {
                                while (true) {
                                    val other = (queue.d[index] as v.f_2).a.invoke() as m1.c_2?
                                    if (other != null) {
                                        // When current.d(other) gives back current itself, request
                                        // is inserted just after that entry, at index + 1, and the
                                        // walk stops. An entry whose provider yields null is
                                        // passed over.
                                        val overlap = current.d(other)
                                        if (overlap == current) {
                                            queue.a(index + 1, request)
                                            placed = true
                                            break
                                        }
                                        // When the result equals neither current nor other, the
                                        // entry at index is handed interruption through b.p and
                                        // the walk goes on toward range.d. When it equals other,
                                        // that entry is left alone.
                                        if (overlap != other) {
                                            val interruption = CancellationException("bringIntoView call interrupted by a newer, non-overlapping call")
                                            var last = queue.f - 1
                                            if (last <= index) {
                                                while (true) {
                                                    (queue.d[index] as v.f_2).b.p(interruption)
                                                    if (last == index) {
                                                        break
                                                    }
                                                    last++
                                                }
                                            }
                                        }
                                    }
                                    if (index == first) {
                                        break
                                    }
                                    index--
                                }
                            }
                            // With no match, including a skipped walk, request is inserted at
                            // position 0.
                            if (!placed) {
                                queue.a(0, request)
                            }
                            // contentNode.f1() is called only while contentNode.z is false.
                            if (!contentNode.z) {
                                contentNode.f1()
                            }
                        }
                        // Any value from cont.q() other than the marker is replaced by Unit, so
                        // only the marker is passed up.
                        requestResult = cont.q()
                        if (requestResult !== COROUTINE_SUSPENDED) {
                            requestResult = outcome
                        }
                    } else {
                        requestResult = outcome
                    }
                    if (requestResult === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }

            // Drains the channel. For each element, iterator.c() takes it, f2.z1_2.b is set to
            // false, and e1.o_2.a() is called when the check under e1.o_2.c finds observers.h()
            // true. A normal end passes null to channel.a; a failure passes a
            // CancellationException and is then rethrown.
            1 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                val channel: e8.u_2
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resumption the channel comes back from receiver and the iterator from
                    // firstArg, both saved before iterator.b suspended.
                    channel = receiver as e8.u_2
                } else {
                    result.getOrThrow()
                    channel = secondArg as e8.e_2
                }
                try {
                    val iterator: e8.b_2
                    var hasNext: Any?
                    if (state != 0) {
                        iterator = firstArg as e8.b_2
                        // The suspended iterator.b call resumes with its Boolean; a failure thrown
                        // here goes to the catch and is handed to the channel.
                        hasNext = result.getOrThrow()
                    } else {
                        iterator = e8.b_2(secondArg as e8.e_2)
                        // Saved before each call that may suspend, because locals do not survive
                        // returning COROUTINE_SUSPENDED.
                        receiver = channel
                        firstArg = iterator
                        label = 1
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                    while (hasNext as Boolean) {
                        iterator.c()
                        f2.z1_2.b.set(false)
                        val lock = e1.o_2.c
                        // Only the check runs inside synchronized(lock); e1.o_2.a() is called
                        // after the lock is released.
                        val pending = synchronized(lock) {
                            val observers = e1.o_2.j.h
                            observers != null && observers.h()
                        }
                        if (pending) {
                            e1.o_2.a()
                        }
                        receiver = channel
                        firstArg = iterator
                        label = 1
                        hasNext = iterator.b(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                } catch (failure: Throwable) {
                    // A CancellationException is passed to channel.a unchanged. Any other failure
                    // is wrapped: an IllegalStateException, for example, becomes the cause of a
                    // new CancellationException with the fixed message.
                    var cause: CancellationException? = null
                    if (failure is CancellationException) {
                        cause = failure
                    }
                    if (cause == null) {
                        cause = CancellationException("Channel was consumed, consumer had failed")
                        cause.initCause(failure)
                    }
                    channel.a(cause)
                    // The original failure, not the wrapper, reaches the caller.
                    throw failure
                }
                // Reached once hasNext is false; channel.a gets null as the cause.
                channel.a(null)
                return Unit
            }

            // Acts only when rootEnabled holds true; otherwise the block ends at once.
            // SettingsTask(context, null, 1) runs through c8.z_2.A on dispatcher, and a false
            // answer switches rootEnabled back off and puts the failure text into secondArg.
            2 -> {
                val context = receiver as Context
                val rootEnabled = firstArg as u0.w0_2<Any?>
                val suspended = COROUTINE_SUSPENDED
                val state = label
                val granted: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    granted = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    if (!(rootEnabled.value as Boolean)) {
                        return Unit
                    }
                    val dispatcher = c8.h0_2.b
                    val task = SettingsTask(context, null, 1)
                    label = 1
                    // On resumption the Boolean answer arrives as result at label 1.
                    granted = c8.z_2.A(dispatcher, task, this)
                    if (granted === suspended) {
                        return suspended
                    }
                }
                // A true answer leaves both states as they are.
                if (!(granted as Boolean)) {
                    rootEnabled.value = false
                    (secondArg as u0.w0_2<Any?>).value = context.getString(R.string.settings_root_result_failed)
                }
                return Unit
            }

            // Runs BackupTask with the Uri in firstArg through c8.z_2.A and reports the Boolean
            // outcome. A false outcome, for example, selects settings_backup_failed.
            3 -> {
                val context = receiver as Context
                val suspended = COROUTINE_SUSPENDED
                val state = label
                val exported: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    exported = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val dispatcher = c8.h0_2.b
                    val task = BackupTask(context, firstArg as Uri, null, 0)
                    label = 1
                    exported = c8.z_2.A(dispatcher, task, this)
                    if (exported === suspended) {
                        return suspended
                    }
                }
                val message = context.getString(
                    if (exported as Boolean) R.string.settings_backup_exported
                    else R.string.settings_backup_failed
                )
                // The text goes to secondArg first and then into a long Toast, so both show the
                // same string.
                val status = secondArg as u0.w0_2<Any?>
                SettingsState.instance
                status.value = message
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                return Unit
            }

            // Starts a producer for flow in a context derived from scope and passes it to
            // f8.d0_2.g with collector, ending with Unit or the marker.
            4 -> {
                var outcome: Any? = Unit
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as c8.w_2
                    val collector = firstArg as f8.h_2
                    val flow = secondArg as g8.e_2
                    val flowContext = flow.d
                    val capacity = flow.e
                    // A capacity of -3 reaches s5.f_2.a as -2; every other value, for example 0 or
                    // 64, passes through unchanged.
                    val bufferSize = if (capacity == -3) -2 else capacity
                    val overflow = flow.f
                    val start = c8.x_2.ATOMIC
                    val block = a0.h_2(flow, null, 8)
                    val channel = s5.f_2.a(bufferSize, 4, overflow)
                    // When the merged context is not defaultDispatcher itself and
                    // combined.n(k7.d_2.d) is null, defaultDispatcher is added; otherwise combined
                    // is used as it is.
                    val combined = c8.z_2.j(scope.g(), flowContext, true)
                    val defaultDispatcher = c8.h0_2.a
                    val producerContext =
                        if (combined !== defaultDispatcher && combined.n(k7.d_2.d) == null) combined.m(defaultDispatcher)
                        else combined
                    val producer = e8.r_2(producerContext, channel)
                    // The producer is started with start ATOMIC before label is set and collection
                    // begins.
                    producer.h0(start, producer, block)
                    label = 1
                    val emitted = f8.d0_2.g(collector, producer, true, this)
                    // outcome becomes the marker only when f8.d0_2.g returned it; any other value
                    // is dropped and Unit is returned.
                    if ((if (emitted !== suspended) outcome else emitted) === suspended) {
                        outcome = suspended
                    }
                }
                return outcome
            }

            // Runs the optional onStart read from receiver's t, then handler.a(event). label 1
            // marks a suspension inside onStart and label 2 one inside the handler; when onStart
            // is null the branch goes straight to the handler.
            5 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val onStart = (receiver as j0.f_2).t
                    if (onStart != null) {
                        label = 1
                        if (onStart.invoke(this) === suspended) {
                            return suspended
                        }
                    }
                }
                val handler = firstArg as k0.f_2
                val event = secondArg as j0.e_2
                label = 2
                if (handler.a(event, this) === suspended) {
                    return suspended
                }
                return Unit
            }

            // Runs onStart, then handler.a(interaction), then onEnd, and onEnd runs even when one
            // of the first two fails. The labels are 1 after onStart, 2 after the handler, 3 after
            // onEnd on success and 4 after onEnd on failure.
            6 -> {
                var outcome: Any? = Unit
                val interaction = firstArg as j0.g_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                var failure: Throwable? = null
                var finished = false
                when (state) {
                    0 -> {
                        result.getOrThrow()
                        try {
                            val onStart = interaction.u
                            if (onStart != null) {
                                label = 1
                                if (onStart.invoke(this) === suspended) {
                                    return suspended
                                }
                            }
                        } catch (t: Throwable) {
                            // A failure from onStart skips the handler but still reaches the onEnd
                            // path below.
                            failure = t
                        }
                    }
                    1 -> try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        failure = t
                    }
                    // State 2 means the handler already returned, so finished keeps it from being
                    // called again.
                    2 -> try {
                        result.getOrThrow()
                        finished = true
                    } catch (t: Throwable) {
                        failure = t
                    }
                    3 -> {
                        result.getOrThrow()
                        return outcome
                    }
                    4 -> {
                        // The failure saved at label 4 is rethrown once onEnd returns. If onEnd
                        // itself failed, getOrThrow throws that failure and the saved one is not
                        // thrown.
                        val pending = receiver as Throwable
                        result.getOrThrow()
                        throw pending
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Runs after onStart on a fresh start (state 0) or on a resume from onStart (state
                // 1), and only when nothing failed.
                if (failure == null && !finished) {
                    try {
                        val handler = secondArg as k0.f_2
                        label = 2
                        if (handler.a(interaction, this) === suspended) {
                            return suspended
                        }
                        finished = true
                    } catch (t: Throwable) {
                        failure = t
                    }
                }
                if (failure != null) {
                    // The end callback still runs before the failure is rethrown.
                    val onEnd = interaction.v
                    if (onEnd != null) {
                        // receiver keeps the failure across the suspension in onEnd so that state
                        // 4 can rethrow it.
                        receiver = failure
                        label = 4
                        outcome = onEnd.invoke(this)
                        if (outcome === suspended) {
                            return suspended
                        }
                    }
                    throw failure
                }
                // Without onEnd the success path returns Unit at once.
                val onEnd = interaction.v ?: return outcome
                label = 3
                outcome = onEnd.invoke(this)
                if (outcome !== suspended) {
                    return outcome
                }
                return suspended
            }

            // Connects block to completer. A produced value goes to completer.a. A
            // CancellationException sets completer.d and cancels the future in completer.b. Any
            // other failure goes to completer.b(t).
            7 -> {
                val completer = secondArg as g3.i
                val suspended = COROUTINE_SUSPENDED
                val state = label
                val scope: c8.w_2?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // scope is read only on a fresh start, so null is enough after resuming.
                    scope = null
                } else {
                    // This getOrThrow sits outside the try, so a failure given at start reaches
                    // the caller rather than completer.
                    result.getOrThrow()
                    scope = receiver as c8.w_2
                }
                try {
                    val produced: Any?
                    if (state != 0) {
                        // Inside the try, so a failure of the suspended block reaches completer
                        // the same way a direct one does.
                        produced = result.getOrThrow()
                    } else {
                        val block = firstArg as Function2<Any?, Any?, Any?>
                        label = 1
                        produced = block.invoke(scope, this)
                        if (produced === suspended) {
                            return suspended
                        }
                    }
                    completer.a(produced)
                } catch (e: CancellationException) {
                    completer.d = true
                    val future = completer.b
                    // completer.a, b and c are cleared only when cancel(true) on future.e returns
                    // true; otherwise they stay set while d is already true.
                    if (future != null && future.e.cancel(true)) {
                        completer.a = null
                        completer.b = null
                        completer.c = null
                    }
                } catch (t: Throwable) {
                    completer.b(t)
                }
                return Unit
            }

            // Logs the start of workSpec's work, calls worker.a() for a future and returns its
            // value. The value is read at once when the future is already done; otherwise the
            // block waits on cont. label is 2 before either path, so a resumption returns the
            // delivered value as the block's result.
            8 -> {
                val worker = firstArg as j5.s_2
                val workSpec = receiver as k5.f0_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        return result.getOrThrow()
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    label = 1
                    t5.l_2.a
                    if (Unit === suspended) {
                        return suspended
                    }
                }
                val tag = k5.g0_2.a
                j5.t_2.d().a(tag, "Starting work for " + workSpec.a_3.c)
                val future = worker.a()
                label = 2
                var finished: Any? = null
                var completedSynchronously = false
                try {
                    if (future.isDone()) {
                        // Read the finished future directly, restoring the interrupt flag afterwards.
                        var interrupted = false
                        // get() is retried after each InterruptedException, and the interrupt flag
                        // is set again once afterwards, on success or failure. Two interrupts
                        // followed by a value, for example, give that value and one restored flag.
                        while (true) {
                            try {
                                finished = future.get()
                            } catch (e: InterruptedException) {
                                interrupted = true
                                continue
                            } catch (t: Throwable) {
                                if (interrupted) {
                                    Thread.currentThread().interrupt()
                                }
                                throw t
                            }
                            if (interrupted) {
                                Thread.currentThread().interrupt()
                            }
                            break
                        }
                        completedSynchronously = true
                    }
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    throw cause!!
                }
                val outcome: Any?
                if (completedSynchronously) {
                    outcome = finished
                } else {
                    val cont = c8.g_2(1, k5.r_2.v(this))
                    cont.r()
                    // future.a receives g3.o_2(future, cont, 1) with j5.j_2.INSTANCE, and cont.u
                    // receives c2.d1_2(worker, 13, future), both before cont.q() decides whether
                    // to park.
                    future.a(g3.o_2(future, cont, 1), j5.j_2.INSTANCE)
                    cont.u(c2.d1_2(worker, 13, future))
                    outcome = cont.q()
                }
                // A value other than the marker is the future's result and becomes the block's
                // result directly.
                if (outcome !== suspended) {
                    return outcome
                }
                return suspended
            }

            // Turns source into a flow through o0.d0_2, f2.f3_2 and f8.z_2, then collects it with
            // f8.s_2 built from secondArg and scope. The block ends only when flow.c returns.
            9 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as c8.w_2
                    val source = firstArg as u0.i2
                    val reader = o0.d0_2(source, 1)
                    val producer = f2.f3_2(reader, null)
                    val flow = f8.z_2(producer)
                    val collector = f8.s_2(secondArg as r.c_2, 2, scope)
                    label = 1
                    if (flow.c(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Asks firstArg for a NetworkRequest. With none, producer's g.h(null, false) is called
            // and the block ends without suspending. Otherwise a job is started on producer, a
            // callback built from that job and producer is registered through
            // registerNetworkCallback, and the block parks in v7.a_2.j with unregister, which
            // holds tracker and callback.
            10 -> {
                var outcome: Any? = Unit
                val tracker = secondArg as o5.e_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val producer = receiver as e8.s_2
                    val request: NetworkRequest? = (firstArg as j5.d_2).a()
                    if (request == null) {
                        val channel = producer as e8.r_2
                        channel.g.h(null, false)
                    } else {
                        val job = c8.z_2.t(producer, null, null, a0.h_2(tracker, producer, null, 16), 3)
                        val callback = o5.d_2(job, producer)
                        // The log line is written before registration, so it appears even when
                        // registerNetworkCallback throws.
                        j5.t_2.d().a(o5.j_2.a, "NetworkRequestConstraintController register callback")
                        tracker.a.registerNetworkCallback(request, callback)
                        val unregister = e2.j0_2(tracker, 8, callback)
                        label = 1
                        if (v7.a_2.j(producer, unregister, this) === suspended) {
                            outcome = suspended
                        }
                    }
                }
                // outcome stays Unit unless v7.a_2.j returned the marker.
                return outcome
            }

            // Collects the combined flows of the controllers that accept spec. For example, three
            // controllers of which two return true from c(spec) give two flows from b(spec.j).
            // Those are combined by f8.d0_2.f and collected with f8.s_2(secondArg, 3, spec). With
            // no match, the array is empty.
            11 -> {
                val spec = firstArg as s5.p_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val constraints = receiver as m4.i
                    val controllers = constraints.a
                    val matching = ArrayList<Any?>()
                    val size = controllers.size
                    var index = 0
                    // Matching controllers keep their order from constraints.a, and flows follows
                    // that same order.
                    while (index < size) {
                        val controller = controllers.get(index)
                        index++
                        if ((controller as p5.d_2).c(spec)) {
                            matching.add(controller)
                        }
                    }
                    val flows = ArrayList<f8.g_2>(h7.m_2.h0(matching, 10))
                    val count = matching.size
                    var position = 0
                    while (position < count) {
                        val controller = matching.get(position)
                        position++
                        flows.add((controller as p5.d_2).b(spec.j))
                    }
                    val flowArray = (h7.l_2.K0(flows) as Collection<f8.g_2>).toTypedArray()
                    val combined = f8.d0_2.f(f8.z_2(flowArray))
                    val collector = f8.s_2(secondArg as o5.g_2, 3, spec)
                    label = 1
                    if (combined.c(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Follows case 9 but over animation: the flow built from c2.i0_2(13, animation) is
            // collected with f8.o_2 made from scope, animation and secondArg.
            12 -> {
                val animation = firstArg as r.u0_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as u0.l1_2
                    val reader = c2.i0_2(13, animation)
                    val producer = f2.f3_2(reader, null)
                    val flow = f8.z_2(producer)
                    val collector = f8.o_2(scope, animation, secondArg as u0.w0_2<Any?>, 2)
                    label = 1
                    if (flow.c(collector, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Waits t.p_2.a through c8.z_2.h, passes interaction to source.a, and writes
            // interaction into secondArg's D only after that call returns, on both the direct and
            // the resumed path.
            13 -> {
                val interaction = firstArg as w.k_2
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        (secondArg as t.o_2).D = interaction
                        return Unit
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val delayMillis = t.p_2.a
                    label = 1
                    // If the wait or source.a fails, getOrThrow throws before D is written, so D
                    // keeps its old value.
                    if (c8.z_2.h(delayMillis, this) === suspended) {
                        return suspended
                    }
                }
                val source = receiver as w.i
                label = 2
                if (source.a(interaction, this) === suspended) {
                    return suspended
                }
                (secondArg as t.o_2).D = interaction
                return Unit
            }

            // Sends interaction through source.a and, once that returns, calls a() on the handle
            // in secondArg; a null handle is skipped.
            14 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val source = receiver as w.i
                    val interaction = firstArg as w.h_2
                    label = 1
                    if (source.a(interaction, this) === suspended) {
                        return suspended
                    }
                }
                val handle = secondArg as c8.j0_2?
                if (handle != null) {
                    handle.a()
                }
                return Unit
            }

            // A resumption at label 1 ends the block with Unit.
            15 -> {
                var outcome: Any? = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    outcome = Unit
                } else {
                    result.getOrThrow()
                    val scope = receiver as c8.w_2
                    val recomposer = firstArg as u0.q1_2
                    val stateHolder = secondArg as u0.t0_2
                    label = 1
                    recomposer.b(scope, stateHolder, this)
                }
                return outcome
            }

            // Wraps secondArg and scope.g() into u0.l1_2 and runs producer with it as the first
            // argument, ending when producer returns.
            16 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as c8.w_2
                    val producer = firstArg as Function2<Any?, Any?, Any?>
                    val produceScope = u0.l1_2(secondArg as u0.w0_2<Any?>, scope.g())
                    label = 1
                    if (producer.invoke(produceScope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Keeps firstArg's d value true while block runs and sets it back to false on every
            // exit. That covers a normal return, a failure thrown during the call and a failure
            // delivered at resumption; a failing block, for example, clears the flag before the
            // failure is rethrown.
            17 -> {
                val pressed = (firstArg as v.j_2).d
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    try {
                        result.getOrThrow()
                    } catch (t: Throwable) {
                        pressed.value = false
                        throw t
                    }
                } else {
                    result.getOrThrow()
                    val scope = receiver as v.z0_2
                    pressed.value = true
                    try {
                        // secondArg is another instance of this class, so invoke runs a fresh copy
                        // from create with scope as its first argument.
                        val block = secondArg as SettingsActionContinuation
                        label = 1
                        if (block.invoke(scope, this) === suspended) {
                            return suspended
                        }
                    } catch (t: Throwable) {
                        pressed.value = false
                        throw t
                    }
                }
                pressed.value = false
                return Unit
            }

            // Wraps the given block in a case 17 template holding owner, so the d value is managed
            // around it. It then runs that template through t.n0_2 with priority, owner.c and
            // owner.b and waits in c8.z_2.g until it ends.
            18 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val owner = receiver as v.j_2
                    val mutator = owner.c
                    val scrollScope = owner.b
                    val priority = firstArg as t.k0_2
                    // This instance is only invoked, never resumed itself, so its continuation
                    // stays null; invoke gives each run a copy with a real completion.
                    val block = SettingsActionContinuation(owner, secondArg as SettingsActionContinuation, null, 17)
                    label = 1
                    if (c8.z_2.g(t.n0_2(priority, mutator, block, scrollScope, null), this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Passes c7.t_2(scope, 20, target) to source.c and ends when that call returns.
            19 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as r0.a3_2
                    val source = firstArg as v.d0_2
                    val target = secondArg as v.i0_2
                    val adapter = c7.t_2(scope, 20, target)
                    label = 1
                    if (source.c(adapter, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Passes c7.t_2(scope, 21, target) to source.c and ends when that call returns.
            20 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as v.o1_2
                    val source = firstArg as v.d0_2
                    val target = secondArg as v.q1_2
                    val adapter = c7.t_2(scope, 21, target)
                    label = 1
                    if (source.c(adapter, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Stores scope in dragScope.k before running block with dragScope.l, so anything
            // reached from the block already sees the new value.
            21 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = receiver as v.z0_2
                    val dragScope = firstArg as v.q1_2
                    dragScope.k = scope
                    val block = secondArg as Function2<Any?, Any?, Any?>
                    val innerScope = dragScope.l
                    label = 1
                    if (block.invoke(innerScope, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            // Converts secondArg's c into an offset with m1.b_2, then calls block with pointer and
            // that offset.
            22 -> {
                val suspended = COROUTINE_SUSPENDED
                val state = label
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val block = receiver as Function3<Any?, Any?, Any?, Any?>
                    val pointer = firstArg as v.y0_2
                    val position = (secondArg as y1.s_2).c
                    val offset = m1.b_2(position)
                    label = 1
                    if (block.invoke(pointer, offset, this) === suspended) {
                        return suspended
                    }
                }
                return Unit
            }

            else -> {
                // Has two suspension points: label 1 waits in deferred.o and label 2 in block.
                // Between them the scope lives in receiver, which is set back to null before block
                // runs.
                val suspended = COROUTINE_SUSPENDED
                val state = label
                val scope: c8.w_2
                if (state != 0) {
                    if (state != 1) {
                        if (state != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        result.getOrThrow()
                        return Unit
                    }
                    // After the wait resumes, scope comes back from receiver; a failed wait throws
                    // at getOrThrow and block is never run.
                    scope = receiver as c8.w_2
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    scope = receiver as c8.w_2
                    val deferred = firstArg as c8.a1_2
                    receiver = scope
                    label = 1
                    if (deferred.o(this) === suspended) {
                        return suspended
                    }
                }
                val block = secondArg as Function2<Any?, Any?, Any?>
                receiver = null
                label = 2
                if (block.invoke(scope, this) === suspended) {
                    return suspended
                }
                return Unit
            }
        }
    }
}
