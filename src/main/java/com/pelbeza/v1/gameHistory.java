/*
 * Plain record of one game round: its round number, the main and pair results, the bet size and
 * the capital at that point, each stored as given.
 */
package com.pelbeza.v1;

public class gameHistory {
    private int gameRoundID;
    private String mainGameResult;
    private String mainGamePairResult;
    private String betSize;
    private String currCapital;

    /**
     * Leaves every field at its default (0 or null) for filling through the setters.
     */
    public gameHistory() {

    }

    public gameHistory(int roundID, String mainResult, String pairResult, String betSize, String currCapital) {
        gameRoundID = roundID;
        mainGameResult = mainResult;
        mainGamePairResult = pairResult;
        this.betSize = betSize;
        this.currCapital = currCapital;
    }

    public void setGameRoundID(int gameRoundID) {
        this.gameRoundID = gameRoundID;
    }

    public void setMainGameResult(String mainGameResult) {
        this.mainGameResult = mainGameResult;
    }

    public void setMainGamePairResult(String mainGamePairResult) {
        this.mainGamePairResult = mainGamePairResult;
    }

    public void setBetSize(String betSize) {
        this.betSize = betSize;
    }

    public void setCurrCapital(String currCapital) {
        this.currCapital = currCapital;
    }

    /**
     * The getters use short names unlike the setters; gID returns the round number set by the full
     * constructor or by setGameRoundID.
     */
    public int gID() {
        return gameRoundID;
    }

    public String gameResult() {
        return mainGameResult;
    }

    public String gamePairResult() {
        return mainGamePairResult;
    }

    public String gameBetSize() {
        return betSize;
    }

    public String currCap() {
        return currCapital;
    }
}
