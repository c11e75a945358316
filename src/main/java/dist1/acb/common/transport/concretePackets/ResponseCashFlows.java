/*
 * Carries a raw LinkedList of cash-flow entries for the request it answers. Each FlowInfo holds a
 * BigDecimal sum, a counteragent, a file name, an income flag and a time. The constructor turns
 * the time from a Timestamp into fixed text and keeps only that string. After construction,
 * setTime accepts any text, not just the formatted form.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;
import dist1.acb.common.transport.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class ResponseCashFlows extends Response {
    private LinkedList flowInfos;

    public ResponseCashFlows(Request request, LinkedList flowInfos) {
        super(request);
        this.flowInfos = flowInfos;
    }

    public void setFlowInfos(LinkedList flowInfos) {
        this.flowInfos = flowInfos;
    }

    public LinkedList getFlowInfos() {
        return flowInfos;
    }

    public static class FlowInfo implements Serializable {
        /**
         * One formatter is shared by every FlowInfo. SimpleDateFormat is not thread-safe, so the
         * constructor locks on it while formatting. Because the field is static, it is not part of
         * a serialized FlowInfo.
         */
        private static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd HH:mm");
        private BigDecimal sum;
        private String counteragent;
        private String fileName;
        private String time;
        private boolean isIncome;

        public FlowInfo(Timestamp time,
                        BigDecimal sum,
                        String fileName,
                        String counteragent,
                        boolean isIncome) {
            this.sum = sum;
            this.counteragent = counteragent;
            this.fileName = fileName;
            this.isIncome = isIncome;
            // The pattern keeps year, month, day, hour and minute, so seconds and fractions of the
            // Timestamp are dropped from the stored text.
            synchronized (formatter) {
                this.time = formatter.format(time);
            }
        }

        public void setCounteragent(String counteragent) {
            this.counteragent = counteragent;
        }

        public String getCounteragent() {
            return counteragent;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setIsIncome(boolean isIncome) {
            this.isIncome = isIncome;
        }

        public boolean isIsIncome() {
            return isIncome;
        }

        public void setSum(BigDecimal sum) {
            this.sum = sum;
        }

        public BigDecimal getSum() {
            return sum;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }
    }
}
