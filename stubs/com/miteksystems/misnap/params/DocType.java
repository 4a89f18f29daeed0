// Stand-in for Mitek MiSnap's DocType: the kind of document being captured ("CheckFront", "CheckBack").
package com.miteksystems.misnap.params;

public class DocType {
    private final String type;

    public DocType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type;
    }
}
