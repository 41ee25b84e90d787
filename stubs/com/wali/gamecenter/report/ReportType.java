// Stands in for the game-center report SDK's report kinds (com.wali.gamecenter.report), not in this tree.
package com.wali.gamecenter.report;

public enum ReportType {
    STATISTICS, EVENT, ERROR
}
