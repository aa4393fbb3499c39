package com.drasalix.leadtracking.model;

/**
 * This enum represents lead type.
 */
public enum LeadType {
    STRATEGIC("STRATEGIC"),
    TACTICAL("TACTICAL");

    private String name;

    LeadType(String name) {
        this.name = name;
    }

    /**
     * Returns lead type for the given string name.
     * @param name - lead type name
     * @return  - lead type for the input name or null object if it's not exists
     * */
    public static LeadType getByName(String name) {
        for (LeadType type : LeadType.values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }

        return null;
    }

    /**
     * Returns lead type name.
     * @return  - name of the lead type
     * */
    public String getName() {
        return name;
    }
}
