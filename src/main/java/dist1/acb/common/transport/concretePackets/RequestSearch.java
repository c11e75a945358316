/*
 * Search request that bundles text, a topic id, size bounds as Long and price bounds as
 * BigDecimal. The boxed types allow any criterion to be null. Nothing here checks that a lower
 * bound does not exceed its upper bound.
 */
package dist1.acb.common.transport.concretePackets;

import dist1.acb.common.transport.Request;

import java.math.BigDecimal;

public class RequestSearch extends Request {
    private String text;
    private Integer topicId;

    /**
     * Long rather than long, so a size bound can be null instead of a sentinel number.
     */
    private Long sizeLowerBound;
    private Long sizeUpperBound;

    /**
     * BigDecimal keeps the price bounds exact, so 0.10 stays 0.10 rather than becoming the nearest
     * binary double.
     */
    private BigDecimal priceLowerBound;
    private BigDecimal priceUpperBound;

    /**
     * Order: topic id, text, size bounds, then price bounds, lower before upper; a swapped
     * same-typed pair still compiles.
     */
    public RequestSearch(Integer topicId,
                          String text,
                          Long sizeLowerBound,
                          Long sizeUpperBound,
                          BigDecimal priceLowerBound,
                          BigDecimal priceUpperBound) {
        this.topicId = topicId;
        this.text = text;
        this.sizeLowerBound = sizeLowerBound;
        this.sizeUpperBound = sizeUpperBound;
        this.priceLowerBound = priceLowerBound;
        this.priceUpperBound = priceUpperBound;
    }

    public void setPriceLowerBound(BigDecimal priceLowerBound) {
        this.priceLowerBound = priceLowerBound;
    }

    public BigDecimal getPriceLowerBound() {
        return priceLowerBound;
    }

    public void setPriceUpperBound(BigDecimal priceUpperBound) {
        this.priceUpperBound = priceUpperBound;
    }

    public BigDecimal getPriceUpperBound() {
        return priceUpperBound;
    }

    public void setSizeLowerBound(Long sizeLowerBound) {
        this.sizeLowerBound = sizeLowerBound;
    }

    public Long getSizeLowerBound() {
        return sizeLowerBound;
    }

    public void setSizeUpperBound(Long sizeUpperBound) {
        this.sizeUpperBound = sizeUpperBound;
    }

    public Long getSizeUpperBound() {
        return sizeUpperBound;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getTopicId() {
        return topicId;
    }
}
