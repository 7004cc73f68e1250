/*
 * Describes one payment gateway as parsed by Gson, with its id, name, texts, logo and its list of
 * Plan entries. getGatewayDescription rewrites escaped line-break markers and every "$" into real
 * newlines on each read, leaving the stored value untouched. isSelected is selection state held
 * only on the object and carries no JSON mapping.
 */
package com.mirelor.hamahang.entities.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Gateway {

    /**
     * A boxed Integer, so it is null when the JSON omits the key. Unboxing getGatewayId() into an
     * int then throws.
     */
    @SerializedName("gatewayId")
    @Expose
    private Integer gatewayId;
    @SerializedName("ActivationKey")
    @Expose
    private String ActivationKey;
    @SerializedName("LineNumber")
    @Expose
    private String LineNumber;
    @SerializedName("gatewayName")
    @Expose
    private String gatewayName;
    @SerializedName("gatewayDescription")
    @Expose
    private String gatewayDescription;
    @SerializedName("gatewayMessage")
    @Expose
    private String gatewayMessage;
    @SerializedName("gatewayLogo")
    @Expose
    private String gatewayLogo;
    /**
     * Starts empty, so the list is non-null until setPlans or the parsed JSON replaces it.
     */
    @SerializedName("plans")
    @Expose
    private List<Plan> plans = new ArrayList<>();
    private boolean isSelected;

    public Integer getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(Integer gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayDescription() {
        // gatewayDescription must be non-null, because replace is called on it directly. For
        // example, the stored text a\r\nb$c (with literal backslash pairs) becomes a, b and c on
        // three lines: the two-character escape pairs are replaced first, then each "$".
        return gatewayDescription.replace("\\n\\r", "\n").replace("\\r\\n", "\n").replace("$", "\n");
    }

    public void setGatewayDescription(String gatewayDescription) {
        this.gatewayDescription = gatewayDescription;
    }

    public String getGatewayMessage() {
        return gatewayMessage;
    }

    public void setGatewayMessage(String gatewayMessage) {
        this.gatewayMessage = gatewayMessage;
    }

    public String getGatewayLogo() {
        return gatewayLogo;
    }

    public void setGatewayLogo(String gatewayLogo) {
        this.gatewayLogo = gatewayLogo;
    }

    public String getLineNumber() {
        return LineNumber;
    }

    public void setLineNumber(String lineNumber) {
        LineNumber = lineNumber;
    }

    public String getActivationKey() {
        return ActivationKey;
    }

    public void setActivationKey(String activationKey) {
        ActivationKey = activationKey;
    }

    public List<Plan> getPlans() {
        return plans;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setPlans(List<Plan> plans) {
        this.plans = plans;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
