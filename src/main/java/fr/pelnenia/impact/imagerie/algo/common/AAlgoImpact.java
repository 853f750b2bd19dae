/*
 * Drives an imaging algorithm over a ring of nbAlgoResults result buffers. updateAlgo stores a
 * pending coordinate context and source, and the accessor factory's dependency triggers recreate
 * the accessor and set request flags. build() takes a consistent snapshot of the accessor and
 * flags under the lock and resets the flags. Outside the lock it runs the pre-build, cache clear,
 * result build or update, then draws into the next buffer. Subclasses supply buildAlgoResult,
 * preBuildAlgo, the inherited build(result, accessor) and releaseResourcesInternal.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AAlgoImpact<A extends IAccessor, R> implements IAlgoImpact<A, R> {
    /**
     * One result per buffer, empty until the first build that has a context.
     */
    private final List<R> algoResults;
    /**
     * Set by clearResults; each flag is consumed the next time its buffer becomes current, so a
     * buffer is wiped once.
     */
    private final boolean[] bufferToClear;
    /**
     * Buffer written by the latest build and returned by getResult.
     */
    private int numBufferCourant;

    /**
     * Pending values from updateAlgo; they become ctx and srcInstance only at the start of build,
     * so one build never sees them change midway.
     */
    private IIBSTSrc srcInstanceTmp;
    private CoordContext ctxTmp;
    private IIBSTSrc srcInstance;
    private CoordContext ctx;
    /**
     * Guards the accessor, the pending context and source, and the flag snapshot taken in build.
     */
    private final ReentrantLock algoCtxLock = new ReentrantLock();

    /**
     * Volatile because the request methods set these flags without the lock and build reads them.
     */
    private volatile boolean requestPreBuildAlgo;
    private volatile boolean requestBuildAlgoResult;
    private volatile boolean requestUpdateAlgoResult;
    private volatile boolean resquestClearCache;

    private final int nbAlgoResults;
    private final boolean autoBuildAlgoResult;

    public final IAccessorFactory<A> accessorFactory;
    private final AMultiInvalidationTrigger preBuildTrigger;
    private final AMultiInvalidationTrigger buildTrigger;

    private A accessor = null;

    public AAlgoImpact(int nbAlgoResults, IAccessorFactory<A> accessorFactory, boolean autoBuildAlgoResult) {
        numBufferCourant = 0;
        algoResults = new ArrayList<>(nbAlgoResults);
        bufferToClear = new boolean[nbAlgoResults];
        // The first build that has a context pre-builds, clears the cache and builds every result.
        requestPreBuildAlgo = true;
        requestBuildAlgoResult = true;
        requestUpdateAlgoResult = false;
        resquestClearCache = true;
        this.nbAlgoResults = nbAlgoResults;
        this.autoBuildAlgoResult = autoBuildAlgoResult;

        this.accessorFactory = accessorFactory;
        if (accessorFactory != null) {
            // The factory may return null, in which case build passes a null accessor on.
            accessor = accessorFactory.create();
            preBuildTrigger =
                    new AMultiInvalidationTrigger(TrueActivity.get()) {
                        @Override
                        public void invalidated() {
                            algoCtxLock.lock();
                            try {
                                // Swapped under the lock so build sees either the old or the new
                                // accessor, never a mix.
                                accessor = accessorFactory.create();
                                requestPreBuildAlgo();
                            } finally {
                                algoCtxLock.unlock();
                            }
                        }
                    };

            for (INodeBinding<?> dependency : accessorFactory.getPreBuildDependencies()) {
                preBuildTrigger.addDependencies(dependency);
            }

            buildTrigger =
                    new AMultiInvalidationTrigger(TrueActivity.get()) {
                        @Override
                        public void invalidated() {
                            algoCtxLock.lock();
                            try {
                                accessor = accessorFactory.create();
                                requestUpdateAlgoResult();
                            } finally {
                                algoCtxLock.unlock();
                            }
                        }
                    };
            for (INodeBinding<?> dependency : accessorFactory.getBuildDependencies()) {
                buildTrigger.addDependencies(dependency);
            }

        } else {
            preBuildTrigger = null;
            buildTrigger = null;
        }

    }

    @Override
    public final void clearCache() {
        resquestClearCache = true;
    }

    @Override
    public final void build() throws InterruptedException {
        // With 2 buffers the index goes 0, 1, 0; it advances even when no context is set.
        numBufferCourant = (numBufferCourant + 1) % nbAlgoResults;//ping pong buffer
        algoCtxLock.lock();
        IAccessor currentAccessor = accessor;
        // Flags are copied and then reset together, so requests that arrive during this build are
        // kept for the next one.
        boolean doRequestPreBuildAlgo = requestPreBuildAlgo;
        boolean doResquestClearCache = resquestClearCache;
        boolean doRequestBuildAlgoResult = requestBuildAlgoResult;
        boolean doRequestUpdateAlgoResult = requestUpdateAlgoResult;
        requestPreBuildAlgo = false;
        resquestClearCache = false;
        requestBuildAlgoResult = false;
        requestUpdateAlgoResult = false;
        try {
            srcInstance = srcInstanceTmp;
            ctx = ctxTmp;
        } finally {
            algoCtxLock.unlock();
        }


        if (ctx != null) {

            if (doRequestPreBuildAlgo) {
                preBuildAlgo((A) currentAccessor);
                // The snapshot is already taken, so this cache clear happens on the next build,
                // not this one.
                clearCache();
            }

            if (doResquestClearCache) {
                clearCacheIntern();
            }

            // With autoBuildAlgoResult every buffer is rebuilt on each build.
            if (doRequestBuildAlgoResult || autoBuildAlgoResult) {
                algoResults.clear();
                for (int i = 0; i < nbAlgoResults; i++) {
                    algoResults.add(buildAlgoResult(ctx, (A) currentAccessor));
                }
            }

            if (doRequestUpdateAlgoResult) {
                for (int i = 0; i < algoResults.size(); i++) {
                    algoResults.set(i, updateAlgoResult(algoResults.get(i), (A) currentAccessor));
                }
            }
            // Assumes a result build has already filled algoResults.
            R algoResultCourant = algoResults.get(numBufferCourant);
            if (bufferToClear[numBufferCourant]) {
                clearResultIntern(algoResultCourant);
                bufferToClear[numBufferCourant] = false;
            }

            try {
                // Any failure while drawing, including interruption, reaches the caller as a
                // RuntimeException.
                build(algoResultCourant, (A) currentAccessor);
            } catch (Throwable th) {
                throw new RuntimeException(th);
            }
            algoResults.set(numBufferCourant, algoResultCourant);

        }
    }

    @Override
    public final void updateAlgo(CoordContext ctxTmp, IIBSTSrc srcInstanceTmp) {
        algoCtxLock.lock();
        try {
            // Context is compared with equals and source by reference, each against both the
            // active and the pending value. A null context alone triggers nothing unless the
            // source changed.
            if ((ctxTmp != null && (!ctxTmp.equals(getCoordContext()) || !ctxTmp.equals(this.ctxTmp)))
                    || ((srcInstanceTmp != getIbstSrc()) || (srcInstanceTmp != this.srcInstanceTmp))) {
                // Compared against the active context before the pending one is replaced.
                boolean doBuildResult = ctxTmp != null && mustBuildAlgoResult(ctxTmp);

                this.ctxTmp = ctxTmp;
                this.srcInstanceTmp = srcInstanceTmp;

                GekkoUtil.getApplication().getControleAcquisition().requestRebuild();

                requestPreBuildAlgo();
                if (doBuildResult) {
                    requestBuildAlgoResult();
                }
            }
        } finally {
            algoCtxLock.unlock();
        }
    }

    public boolean mustBuildAlgoResult(CoordContext ctxTmp) {
        // Only a device size change counts: active 800x600 and new 800x600 give false, while new
        // 1024x600 gives true.
        return getCoordContext() == null || ctxTmp.getDevDrawWidth() != getCoordContext().getDevDrawWidth() || ctxTmp.getDevDrawHeight() != getCoordContext().getDevDrawHeight();
    }

    @Override
    public final R getResult() {
        // Null before the first result build.
        return numBufferCourant < algoResults.size() ? algoResults.get(numBufferCourant) : null;
    }

    public final void requestPreBuildAlgo() {
        requestPreBuildAlgo = true;
    }

    public final void requestBuildAlgoResult() {
        requestBuildAlgoResult = true;
    }

    public final void requestUpdateAlgoResult() {
        requestUpdateAlgoResult = true;
    }

    public final R getPreviousResult() {
        // Wraps backwards: with 3 buffers, current 0 gives previous 2.
        int numPrevAlgoResult = numBufferCourant - 1 < 0 ? nbAlgoResults - 1 : numBufferCourant - 1;
        return numPrevAlgoResult >= 0 && numPrevAlgoResult < algoResults.size() ? algoResults.get(numPrevAlgoResult) : null;
    }

    public final CoordContext getCoordContext() {
        return ctx;
    }

    public final IIBSTSrc getIbstSrc() {
        return srcInstance;
    }

    public final int getNbAlgoResults() {
        return nbAlgoResults;
    }

    public R updateAlgoResult(R algoResult, A accessor) {
        return algoResult;
    }

    /**
     * Only buffers that exist in algoResults are marked.
     */
    public void clearResults() {
        for (int i = 0; i < algoResults.size(); i++) {
            bufferToClear[i] = true;
        }
    }

    public void clearResultIntern(R algoResult) {

    }

    public abstract R buildAlgoResult(CoordContext coordContext, A accessor);

    public abstract void preBuildAlgo(A accessor) throws InterruptedException;

    public void clearCacheIntern() {

    }

    @Override
    public final void releaseResources() {
        if (accessorFactory != null) {
            // Detaching the dependencies stops the triggers from recreating the accessor.
            preBuildTrigger.removeAllDependencies();
            buildTrigger.removeAllDependencies();
            accessorFactory.releaseResources();
        }

        releaseResourcesInternal();
    }

    public abstract void releaseResourcesInternal();

    public IFacade getFacade() {
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

    public IAccessorFactory<A> getAccessorFactory() {
        return accessorFactory;
    }
}
