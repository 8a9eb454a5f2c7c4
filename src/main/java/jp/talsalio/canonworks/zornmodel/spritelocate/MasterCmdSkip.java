/*
 * Holds a small set of counters and times for skipping commands. setCopy copies another instance's
 * values into this one, and getClone returns a new instance carrying the same values.
 */
package jp.talsalio.canonworks.zornmodel.spritelocate;

class MasterCmdSkip {
    public int iActIndex;
    public long iMasterCmdSkipTime;
    public long iNowCmdSkipTime;

    public int nowCmdMaster;
    public int j;

    public MasterCmdSkip() {
        iActIndex = 0;
        iMasterCmdSkipTime = 0;
        iNowCmdSkipTime = 0;
        nowCmdMaster = 0;
        j = 0;
    }

    /**
     * Overwrites all five fields in place, so holders of this reference see the new values.
     */
    public void setCopy(final MasterCmdSkip skip) {
        this.iActIndex = skip.iActIndex;
        this.iMasterCmdSkipTime = skip.iMasterCmdSkipTime;
        this.iNowCmdSkipTime = skip.iNowCmdSkipTime;
        this.nowCmdMaster = skip.nowCmdMaster;
        this.j = skip.j;
    }

    public MasterCmdSkip getClone() {
        MasterCmdSkip skip = new MasterCmdSkip();
        skip.iActIndex = this.iActIndex;
        skip.iMasterCmdSkipTime = this.iMasterCmdSkipTime;
        skip.iNowCmdSkipTime = this.iNowCmdSkipTime;
        skip.nowCmdMaster = this.nowCmdMaster;
        skip.j = this.j;

        return skip;
    }
}
