/*
 * Path-addressed collection of MaterialRecord entries looked up by mark. getMaterial scans the
 * list for the first entry whose mark matches, ignoring case. removeMaterial reuses that lookup,
 * so it removes the library's own stored entry with that mark rather than the object passed in.
 */
package ru.syvenia.lismobile2.model;

import java.util.ArrayList;
import java.util.List;

public class MaterialLibrary {
    String _path = "";
    String _name = "";
    String _displayName = "";
    List<MaterialRecord> _materials = new ArrayList<MaterialRecord>();

    public void addMaterial(MaterialRecord material) {
        _materials.add(material);
    }
    public void removeMaterial(MaterialRecord material) {
        if (material == null) return;

        // Because matching goes by mark, a different instance marked "abc" still removes a stored
        // "ABC". Only the first match is removed.
        MaterialRecord materialToDelete = getMaterial(material.getMark());
        if (materialToDelete != null) _materials.remove(materialToDelete);
    }
    public MaterialRecord getMaterial(String mark) {
        // setMaterials can replace the list with null. In that case the lookup finds nothing and
        // returns null.
        if (_materials == null) return null;

        MaterialRecord material = null;

        for (int i=0; i<_materials.size(); i++)
        {
            // equalsIgnoreCase is called on each stored mark, so stored marks must be non-null. A
            // null argument simply matches nothing.
            if (_materials.get(i).getMark().equalsIgnoreCase(mark)) {
                material = _materials.get(i);
                break;
            }
        }
        return  material;
    }
    public String getDisplayName() {
        return _displayName;
    }
    public String getPath() {
        return _path;
    }

    public void setDisplayName(String value) {
        _displayName = value;
    }
    /**
     * Keeps the given list itself, so later changes the caller makes to that list show up in
     * lookups here.
     */
    public void setMaterials(List<MaterialRecord> value) {
        _materials = value;
    }
    public void setPath(String value) {
        _path = value;
    }
}
