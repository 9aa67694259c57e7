/*
 * Holds a fixed set of independent yes/no flags: one private boolean per letter-coded capability,
 * plus two feed-grid flags. Each flag is reached only through a matching is/set pair that follows
 * the JavaBeans naming pattern. There is no constructor, no validation and no logic linking the
 * flags. Any flag may therefore be set in any order, and reading one never changes another: a
 * caller fills the object with setters and others read the values back.
 */
package cn.com.selberel.solar.data.bean;

public class Capability {

    /**
     * Java initialises boolean fields to false, so every flag on a new instance reads false until
     * its setter is called with true.
     */
    private boolean capableA;

    private boolean capableJ;
    private boolean capableB;
    private boolean capableD;
    private boolean capableK;
    private boolean capableL;
    private boolean capableM;
    private boolean capableR;
    private boolean capableS;
    private boolean capableT;
    private boolean capableECO;
    private boolean capableF;
    private boolean capableH;
    private boolean capableI;
    private boolean capableO;
    private boolean capableP;
    private boolean capableG;
    /**
     * The property name derived from the accessors below is capabelePDG, spelled exactly as the
     * field, so anything that maps this bean by property name must use that spelling.
     */
    private boolean capabelePDG;
    private boolean capableU;
    private boolean capableV;
    private boolean capableW;
    private boolean capableX;
    private boolean capableY;
    private boolean capableZ;
    private boolean capableLBF;

    private boolean feedgrid;//是否并网
    /**
     * Stored separately from feedgrid; nothing in this class requires the two to agree, so any of
     * the four true/false combinations can be held at once.
     */
    private boolean allowFeedgrid;


    /**
     * Each getter returns the stored field as is; the is prefix lets bean tooling treat it as a
     * readable boolean property, here named capableA.
     */
    public boolean isCapableA() {
        return capableA;
    }

    /**
     * Each setter overwrites the previous value unconditionally, so calling it twice with the same
     * value has no further effect.
     */
    public void setCapableA(boolean capableA) {
        this.capableA = capableA;
    }

    public boolean isCapableB() {
        return capableB;
    }

    public void setCapableB(boolean capableB) {
        this.capableB = capableB;
    }

    public boolean isCapableD() {
        return capableD;
    }

    public void setCapableD(boolean capableD) {
        this.capableD = capableD;
    }

    public boolean isCapableI() {
        return capableI;
    }

    public void setCapableI(boolean capableI) {
        this.capableI = capableI;
    }

    public boolean isCapableM() {
        return capableM;
    }

    public void setCapableM(boolean capableM) {
        this.capableM = capableM;
    }

    public boolean isCapableR() {
        return capableR;
    }

    public void setCapableR(boolean capableR) {
        this.capableR = capableR;
    }

    public boolean isCapableS() {
        return capableS;
    }

    public void setCapableS(boolean capableS) {
        this.capableS = capableS;
    }

    public boolean isCapableT() {
        return capableT;
    }

    public void setCapableT(boolean capableT) {
        this.capableT = capableT;
    }

    public boolean isCapableECO() {
        return capableECO;
    }

    public void setCapableECO(boolean capableECO) {
        this.capableECO = capableECO;
    }

    public boolean isCapableF() {
        return capableF;
    }

    public void setCapableF(boolean capableF) {
        this.capableF = capableF;
    }

    public boolean isCapableH() {
        return capableH;
    }

    public void setCapableH(boolean capableH) {
        this.capableH = capableH;
    }

    public boolean isCapableO() {
        return capableO;
    }

    public void setCapableO(boolean capableO) {
        this.capableO = capableO;
    }

    public boolean isCapableP() {
        return capableP;
    }

    public void setCapableP(boolean capableP) {
        this.capableP = capableP;
    }

    public boolean isCapableL() {
        return capableL;
    }

    public void setCapableL(boolean capableL) {
        this.capableL = capableL;
    }

    public void setCapableG(boolean capableG) {
        this.capableG = capableG;
    }

    public boolean isCapableG() {
        return capableG;
    }

    public void setCapabelePDG(boolean capabelePDG) {
        this.capabelePDG = capabelePDG;
    }

    public boolean isCapabelePDG() {
        return capabelePDG;
    }

    public boolean isCapableU() {
        return capableU;
    }

    public void setCapableU(boolean capableU) {
        this.capableU = capableU;
    }

    public boolean isCapableV() {
        return capableV;
    }

    public void setCapableV(boolean capableV) {
        this.capableV = capableV;
    }

    public boolean isCapableW() {
        return capableW;
    }

    public void setCapableW(boolean capableW) {
        this.capableW = capableW;
    }

    public boolean isCapableX() {
        return capableX;
    }

    public void setCapableX(boolean capableX) {
        this.capableX = capableX;
    }

    public boolean isCapableY() {
        return capableY;
    }

    public void setCapableY(boolean capableY) {
        this.capableY = capableY;
    }

    public boolean isCapableZ() {
        return capableZ;
    }

    public void setCapableZ(boolean capableZ) {
        this.capableZ = capableZ;
    }

    public void setCapableJ(boolean capableJ) {
        this.capableJ = capableJ;
    }

    public boolean isCapableJ() {
        return capableJ;
    }

    public boolean isCapableK() {
        return capableK;
    }

    public void setCapableK(boolean capableK) {
        this.capableK = capableK;
    }

    /**
     * LBF, like ECO and PDG, is a multi-letter flag, but it is stored and accessed exactly like
     * the single-letter ones.
     */
    public boolean isCapableLBF() {
        return capableLBF;
    }

    public void setCapableLBF(boolean capableLBF) {
        this.capableLBF = capableLBF;
    }

    /**
     * Returns whatever the last setFeedgrid call stored, or false if it was never called; it does
     * not consult allowFeedgrid.
     */
    public boolean isFeedgrid() {
        return feedgrid;
    }

    public void setFeedgrid(boolean feedgrid) {
        this.feedgrid = feedgrid;
    }

    public boolean isAllowFeedgrid() {
        return allowFeedgrid;
    }

    /**
     * Changes only allowFeedgrid; feedgrid keeps its value, so a caller that wants the two
     * consistent must set both.
     */
    public void setAllowFeedgrid(boolean allowFeedgrid) {
        this.allowFeedgrid = allowFeedgrid;
    }

}
