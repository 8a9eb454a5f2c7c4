package jp.talsalio.canonworks.enemy.bulletpattern;

/**
 * 조건 분기 테이블
 */
public final class ConditionTable {
    /**
     * Holds the parsed HitCondition entries; null until assigned.
     */
    public HitCondition[] conditions;
}
