/*
 * Builds a one-line diagnostic report from state read from IosStackedSim, IosIconOrder and
 * IosExtras. Each value is read in its own try block. A thrown Throwable is wrapped as a Kotlin
 * Result failure and then swapped for a default (false, 0 or "stock"), so a failing reader never
 * stops the others or the report. The eight readings are taken one after another and joined into a
 * key=value string returned as the list's only element.
 */
package io.github.gartano.duostatusbar.hook;

import kotlin.Result.Failure;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.ResultKt;

public final class IosLayoutDiagnostics implements IosDiagnosticSource {

    public static final int $stable = 0;
    public static final IosLayoutDiagnostics INSTANCE = new IosLayoutDiagnostics();

    private IosLayoutDiagnostics() {
    }

    @Override
    public List<String> diagnosticLines() {
        // Holds either the boxed reading or the Failure from ResultKt.createFailure; the
        // instanceof check below decides which one is used.
        Object stackedResult;
        try {
            stackedResult = Boolean.valueOf(IosStackedSim.INSTANCE.getStackedActive());
        } catch (Throwable error) {
            stackedResult = ResultKt.createFailure(error);
        }
        if (stackedResult instanceof Failure) {
            // A failed read is reported as off instead of aborting the report.
            stackedResult = Boolean.FALSE;
        }
        boolean stacked = ((Boolean) stackedResult).booleanValue();

        Object dataSubResult;
        try {
            dataSubResult = Integer.valueOf(IosStackedSim.INSTANCE.getDataSubId());
        } catch (Throwable error) {
            dataSubResult = ResultKt.createFailure(error);
        }
        if (dataSubResult instanceof Failure) {
            // Both sub ids fall back to 0, so a 0 in the report can mean either a real 0 or a
            // failed read.
            dataSubResult = 0;
        }
        int dataSubId = ((Number) dataSubResult).intValue();

        Object hiddenSubResult;
        try {
            hiddenSubResult = Integer.valueOf(IosStackedSim.INSTANCE.getHiddenSubId());
        } catch (Throwable error) {
            hiddenSubResult = ResultKt.createFailure(error);
        }
        if (hiddenSubResult instanceof Failure) {
            hiddenSubResult = 0;
        }
        int hiddenSubId = ((Number) hiddenSubResult).intValue();

        Object orderResult;
        try {
            orderResult = IosIconOrder.INSTANCE.getSource$app_release();
        } catch (Throwable error) {
            orderResult = ResultKt.createFailure(error);
        }
        if (orderResult instanceof Failure) {
            // A failed read of the order source shows as "stock" in the report.
            orderResult = "stock";
        }
        String order = (String) orderResult;

        Object movesResult;
        try {
            movesResult = Integer.valueOf(IosIconOrder.INSTANCE.getMoves$app_release());
        } catch (Throwable error) {
            movesResult = ResultKt.createFailure(error);
        }
        if (movesResult instanceof Failure) {
            // Moves, passes and both extras counts also default to 0 on failure, with the same
            // ambiguity as the sub ids.
            movesResult = 0;
        }
        int moves = ((Number) movesResult).intValue();

        Object passesResult;
        try {
            passesResult = Integer.valueOf(IosIconOrder.INSTANCE.getPasses$app_release());
        } catch (Throwable error) {
            passesResult = ResultKt.createFailure(error);
        }
        if (passesResult instanceof Failure) {
            passesResult = 0;
        }
        int passes = ((Number) passesResult).intValue();

        Object hiddenCountResult;
        try {
            hiddenCountResult = Integer.valueOf(IosExtras.INSTANCE.hiddenCount());
        } catch (Throwable error) {
            hiddenCountResult = ResultKt.createFailure(error);
        }
        if (hiddenCountResult instanceof Failure) {
            hiddenCountResult = 0;
        }
        int hiddenCount = ((Number) hiddenCountResult).intValue();

        Object hiddenViewsResult;
        try {
            hiddenViewsResult = Integer.valueOf(IosExtras.INSTANCE.getHiddenViewCount());
        } catch (Throwable error) {
            hiddenViewsResult = ResultKt.createFailure(error);
        }
        if (hiddenViewsResult instanceof Failure) {
            hiddenViewsResult = 0;
        }
        int hiddenViews = ((Number) hiddenViewsResult).intValue();

        // For example, stacked on, sub ids 3 and 0, order "stock" and all counts 0 produce "ios v2
        // r8: stacked=on dataSub=3 hiddenSub=0 order=stock orderMoves=0 orderPasses=0
        // extrasHidden=0 extrasViews=0".
        StringBuilder sb = new StringBuilder("ios v2 r8: stacked=");
        sb.append(stacked ? "on" : "off");
        sb.append(" dataSub=");
        sb.append(dataSubId);
        sb.append(" hiddenSub=");
        sb.append(hiddenSubId);
        sb.append(" order=");
        sb.append(order);
        sb.append(" orderMoves=");
        // Moves, passes and their labels are appended in that order; the remaining counts follow
        // directly after.
        sb.append(moves).append(" orderPasses=").append(passes).append(" extrasHidden=");
        return CollectionsKt.listOf(sb.append(hiddenCount).append(" extrasViews=").append(hiddenViews).toString());
    }
}
