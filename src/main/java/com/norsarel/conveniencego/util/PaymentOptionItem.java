/*
 * Describes one payment option: a name, a string map of accepted payment details, and an ordered
 * list of validation rules, each a string map.
 */
package com.norsarel.conveniencego.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class PaymentOptionItem {
    private String name;
    private HashMap<String, String> acceptedPayment = new HashMap<String, String>();
    private List<HashMap<String, String>> validationRules = new ArrayList<HashMap<String, String>>();
    private final String TAG = PaymentOptionItem.class.getSimpleName();
    
    public PaymentOptionItem(){
        
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setAcceptedPaymentInfo(HashMap<String, String> paymentInfo) {
        // Stored by reference, so later changes to the caller's map show here.
        this.acceptedPayment = paymentInfo;
    }
    
    public HashMap<String, String> getAcceptedPaymentInfo() {
        return this.acceptedPayment;
    }
    
    public void addValidationRule(HashMap<String, String> rule){
        // Rules are appended in call order, and duplicates are kept.
        this.validationRules.add(rule);
    }
    
    public List<HashMap<String, String>> getValidationRules(){
        return this.validationRules;
    }
}
