/*
 * Drives pile work from mould tracks. The constructor binds a StrategySource to the mould, so
 * every track reaches the strategy observers in either mode. registerAuto adds a second subscriber
 * that acts only on RTK fixed positions: it opens work on the nearest unfinished pile within 0.5 m
 * and closes it once the rig is more than 2 m away. openPile is the state that the track callback
 * and registerManual share.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

/**
 * 策略节点：手动(只分发轨迹)或自动(靠近桩点开始、离开结束已开始的作业)
 */
public class StrategyNode {
    private static final String TAG = "StrategySource";
    private static final String AUTO = "AutoStrategy";
    //自动开始距离(m)
    private static final double OPEN_DISTANCE = 0.5;
    //自动结束距离(m)
    private static final double CLOSE_DISTANCE = 2;

    private final StrategySource strategy = new StrategySource();
    private final IDataSource dataSource = new PileDataSource();
    private final MouldComponent mould;
    //自动策略下正在作业的桩
    private volatile PilePointModel openPile;

    public StrategyNode() {
        mould = CanBus.Instance().getMould().getMould();
        mould.bindSubject(TAG, strategy);
    }

    public StrategySource getStrategy() {
        return strategy;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    //自动策略
    public void registerAuto() {
        mould.bindSubject(AUTO, autoObserver);
    }

    //手动策略
    public void registerManual() {
        mould.unBindSubject(AUTO);
        // With openPile cleared, the next auto session starts from the search step; no closeWork
        // is sent for the dropped pile.
        openPile = null;
    }

    private final MouldObserver autoObserver = new MouldObserver() {
        @Override
        public void mouldTrackNotify(MouldTrack track) {
            if (track.getGpsQualityInd1() != GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                return;
            }
            // openPile is read once, so a concurrent registerManual cannot null it in the middle
            // of the check.
            PilePointModel open = openPile;
            if (open == null) {
                //最近的未完成桩
                PilePointModel nearest = null;
                double min = OPEN_DISTANCE;
                for (PilePointModel p : dataSource.getPilesInZone()) {
                    double d = distance(p, track);
                    // min shrinks as closer piles are found. An unfinished pile 0.4 m away
                    // qualifies and one 0.6 m away does not; of two piles at equal distance, the
                    // later one wins.
                    if (p.getIsFinish() != PileFinishStateEnum.FINISH.getMode() && d <= min) {
                        min = d;
                        nearest = p;
                    }
                }
                if (nearest != null) {
                    PilePointModel pile = nearest;
                    openPile = pile;
                    // Each observer gets selected before openWork.
                    strategy.each(obs -> {
                        obs.selected(pile);
                        obs.openWork(pile);
                    });
                }
            } else if (distance(open, track) > CLOSE_DISTANCE) {
                // Between 0.5 m and 2 m nothing changes, e.g. a pile opened at 0.4 m stays open at
                // 1.9 m and closes at 2.1 m.
                openPile = null;
                //开始被拒(未绑定作业)时只放下该桩，不结束
                if (CanBus.Instance().getProcess().getWorkShop() != null) {
                    strategy.each(obs -> obs.closeWork(open));
                }
            }
        }
    };

    private static double distance(PilePointModel p, MouldTrack t) {
        // Straight-line plane distance between the design point and the mould position; heights
        // are ignored.
        return Math.hypot(p.getDesignX() - t.getMouldX(), p.getDesignY() - t.getMouldY());
    }
}
