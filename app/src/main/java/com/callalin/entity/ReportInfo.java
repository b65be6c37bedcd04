package com.callalin.entity;

/**
 * One report reason offered by the server.
 */
public class ReportInfo {
    private String reportContent;

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }
}
