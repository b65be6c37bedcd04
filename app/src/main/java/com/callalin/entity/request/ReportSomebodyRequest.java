/*
 * Wraps a ReportInfo and the uid of the reported user.
 */
package com.callalin.entity.request;

/**
 * Reports another user for one reason.
 */
public class ReportSomebodyRequest extends ApiRequest {
    /**
     * Gson writes this as a nested JSON object that holds its reportContent.
     */
    private com.callalin.entity.ReportInfo reportInfo;
    /**
     * This is Long rather than long, so an unset reportee is null and omitted instead of being
     * sent as 0.
     */
    private Long reporteeUid;

    public com.callalin.entity.ReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(com.callalin.entity.ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public Long getReporteeUid() {
        return reporteeUid;
    }

    public void setReporteeUid(Long reporteeUid) {
        this.reporteeUid = reporteeUid;
    }
}
