/*
 * Wraps a mutable list of DecisionModel pairs.
 */
package com.mirelor.hamahang.entities;

import java.util.ArrayList;
import java.util.List;

public class DecisionModels {
    /**
     * Starts as an empty ArrayList, but the setter stores whatever list it is given, null
     * included, and the getter returns the live list.
     */
    List<DecisionModel> Decisions = new ArrayList<>();

    public List<DecisionModel> getDecisionModelses() {
        return Decisions;
    }

    public void setDecisionModelses(List<DecisionModel> decisionModelses) {
        this.Decisions = decisionModelses;
    }
}
