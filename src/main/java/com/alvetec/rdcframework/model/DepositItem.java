/*
 * Holds one check of a deposit, keyed by member and itemId, with its amounts, MICR fields,
 * per-side image hash and size, and per-side lists of result codes. A side counts as captured when
 * its hash is non-empty. DepositModel's save methods set the hash and size, and
 * resetFront/resetBack clear them. Each code is sorted into error or warning by
 * ErrorMessages.isUsabilityError and DepositModel's suppression rules. All the counting, has- and
 * warning methods go through countCodes.
 */
package com.alvetec.rdcframework.model;

import java.util.ArrayList;

/**
 * One check of a deposit: its key (member, itemId), amounts, MICR fields, image hashes and sizes,
 * and the error codes of each side. Stored in the DepositItem table.
 */
public class DepositItem {
    /**
     * The offline store keeps a black-and-white and a colour image for each side;
     * DepositModel.getImageData picks one by this type.
     */
    public enum RDCImageType { FRONTBW, FRONTCOLOR, BACKBW, BACKCOLOR }

    /**
     * DepositModel.loadImage calls this on the main thread with the decoded and possibly scaled
     * bitmap. It never calls it when the image is missing or cannot be decoded.
     */
    public interface ImageLoadCallback {
        void onImageLoaded(android.graphics.Bitmap bitmap);
    }

    private String member;
    private long itemId;
    private String micrAuxOnUs;
    private String micrRouting;
    private String micrField4;
    private String micrAccount;
    private String micrTrancode;
    private double amount;
    private double amountCAR;
    /**
     * An empty string, not null, marks a side without an image; the has-image checks call isEmpty
     * on these fields.
     */
    private String frontHash = "";
    private String backHash = "";
    private int widthFront;
    private int heightFront;
    private int widthBack;
    private int heightBack;
    /**
     * The code lists start empty so the checks can iterate without null tests; the setters replace
     * the list object itself.
     */
    private ArrayList<String> resultsFront = new ArrayList<>();
    private ArrayList<String> resultsBack = new ArrayList<>();

    public DepositItem(String member, long itemId, double amount, double amountCAR) {
        this.member = member;
        this.itemId = itemId;
        this.amount = amount;
        this.amountCAR = amountCAR;
    }

    public String getMember() { return member; }
    public void setMember(String member) { this.member = member; }
    public long getItemId() { return itemId; }
    public void setItemId(long itemId) { this.itemId = itemId; }
    public String getMicrAuxOnUs() { return micrAuxOnUs; }
    public void setMicrAuxOnUs(String value) { micrAuxOnUs = value; }
    public String getMicrRouting() { return micrRouting; }
    public void setMicrRouting(String value) { micrRouting = value; }
    public String getMicrField4() { return micrField4; }
    public void setMicrField4(String value) { micrField4 = value; }
    public String getMicrAccount() { return micrAccount; }
    public void setMicrAccount(String value) { micrAccount = value; }
    public String getMicrTrancode() { return micrTrancode; }
    public void setMicrTrancode(String value) { micrTrancode = value; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
    public double getAmountCAR() { return amountCAR; }
    public void setAmountCAR(double amountCAR) { this.amountCAR = amountCAR; }
    public String getFrontHash() { return frontHash; }
    public void setFrontHash(String frontHash) { this.frontHash = frontHash; }
    public String getBackHash() { return backHash; }
    public void setBackHash(String backHash) { this.backHash = backHash; }
    public int getWidthFront() { return widthFront; }
    public void setWidthFront(int value) { widthFront = value; }
    public int getHeightFront() { return heightFront; }
    public void setHeightFront(int value) { heightFront = value; }
    public int getWidthBack() { return widthBack; }
    public void setWidthBack(int value) { widthBack = value; }
    public int getHeightBack() { return heightBack; }
    public void setHeightBack(int value) { heightBack = value; }
    public ArrayList<String> getResultsFront() { return resultsFront; }
    public void setResultsFront(ArrayList<String> value) { resultsFront = value; }
    public ArrayList<String> getResultsBack() { return resultsBack; }
    public void setResultsBack(ArrayList<String> value) { resultsBack = value; }

    public boolean hasFrontImage() { return !frontHash.isEmpty(); }
    public boolean hasBackImage() { return !backHash.isEmpty(); }
    public boolean getHasBackImage() { return hasBackImage(); }
    public ArrayList<String> getFrontErrors() { return resultsFront; }
    public ArrayList<String> getBackErrors() { return resultsBack; }

    // an image fault (not only a usability warning) on the front asks for a new photo
    public boolean isRetakeAllowed() {
        // Only front codes are looked at. Example: front codes [a usability code, another code]
        // return true at the second; front codes that are all usability codes, or none at all,
        // return false.
        for (String code : resultsFront) {
            if (!ErrorMessages.INSTANCE.isUsabilityError(code)) return true;
        }
        return false;
    }

    // A side is valid once captured and without error codes
    public boolean isFrontValid() { return hasFrontImage() && resultsFront.isEmpty(); }
    public boolean isBackValid() { return hasBackImage() && resultsBack.isEmpty(); }
    public boolean getHasError() { return !resultsFront.isEmpty() || !resultsBack.isEmpty(); }

    public void setFrontImageError(String code) {
        // A code already on that side is not added again, so each code counts at most once per
        // side.
        if (!resultsFront.contains(code)) resultsFront.add(code);
    }

    public void setBackImageError(String code) {
        if (!resultsBack.contains(code)) resultsBack.add(code);
    }

    // A usability code is a warning (unless the settings suppress it); any other code is an error
    private static int countCodes(ArrayList<String> codes, boolean warnings) {
        int count = 0;
        for (String code : codes) {
            boolean usability = ErrorMessages.INSTANCE.isUsabilityError(code);
            // A suppressed usability code counts as neither warning nor error. A non-usability
            // code is never skipped here, even if it is listed as suppressed.
            if (usability && DepositModel.instance.isWarningSuppressed(code)) continue;
            // With warnings true, usability codes are counted; with false, all the other codes
            // are.
            if (usability == warnings) count++;
        }
        return count;
    }

    public boolean hasFrontErrors() { return countCodes(resultsFront, false) > 0; }
    public boolean hasFrontWarnings() { return countCodes(resultsFront, true) > 0; }
    public boolean hasBackErrors() { return countCodes(resultsBack, false) > 0; }
    public boolean hasBackWarnings() { return countCodes(resultsBack, true) > 0; }
    public int getErrorCount() { return countCodes(resultsFront, false) + countCodes(resultsBack, false); }
    public int getWarningCount() { return countCodes(resultsFront, true) + countCodes(resultsBack, true); }
    // the warning codes both sides report, as the submission lists them
    public ArrayList<String> getWarnings() {
        ArrayList<String> warnings = new ArrayList<>();
        // Each code is tested alone through countCodes so the same suppression rule applies. The
        // result lists front codes first, in order, and a code reported on both sides appears
        // twice.
        for (String code : resultsFront) if (countCodes(new ArrayList<>(java.util.Collections.singletonList(code)), true) > 0) warnings.add(code);
        for (String code : resultsBack) if (countCodes(new ArrayList<>(java.util.Collections.singletonList(code)), true) > 0) warnings.add(code);
        return warnings;
    }

    // the MICR line as read: auxiliary on-us, routing, account and transaction code, the fields present
    public String getMicr() {
        StringBuilder micr = new StringBuilder();
        // Null or empty fields are skipped and the rest are joined by single spaces in this
        // array's order. Example: only routing "R" and account "A" give "R A"; no fields give "".
        for (String field : new String[] { micrField4, micrAuxOnUs, micrRouting, micrAccount, micrTrancode }) {
            if (field == null || field.isEmpty()) continue;
            if (micr.length() > 0) micr.append(' ');
            micr.append(field);
        }
        return micr.toString();
    }

    public boolean hasErrors() { return getErrorCount() > 0; }
    public boolean hasWarnings() { return getWarningCount() > 0; }

    // the deposit screen's thumbnail: captured at all, both sides captured, still being sent
    public boolean hasStatus() { return hasFrontImage() || hasBackImage(); }
    public boolean isComplete() { return hasFrontImage() && hasBackImage(); }
    public boolean isPending() {
        // peekInstance can return null, and then the item counts as not pending.
        com.alvetec.rdcframework.network.NetworkQueue queue = com.alvetec.rdcframework.network.NetworkQueue.Companion.peekInstance();
        return queue != null && queue.containsItem(this);
    }

    public long itemId() { return itemId; }
    public boolean hasFront() { return hasFrontImage(); }

    // a side taken again starts without its old image and results
    public void resetFront() {
        // The empty hash makes hasFrontImage false and backCropRect null until the next capture. A
        // new list is assigned rather than the old one cleared, so a list handed out earlier by
        // getResultsFront keeps its codes.
        frontHash = "";
        widthFront = 0;
        heightFront = 0;
        resultsFront = new ArrayList<>();
    }

    public void resetBack() {
        backHash = "";
        widthBack = 0;
        heightBack = 0;
        resultsBack = new ArrayList<>();
    }

    // the back is cropped to the front's size; null until the front is captured
    public android.graphics.Rect backCropRect() {
        // Example: a front of 1200×540 gives Rect(0, 0, 1200, 540); after resetFront the size is 0
        // and the result is null.
        return widthFront > 0 && heightFront > 0 ? new android.graphics.Rect(0, 0, widthFront, heightFront) : null;
    }
}
