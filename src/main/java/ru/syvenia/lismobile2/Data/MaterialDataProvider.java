/*
 * Defines the material data operations as a base class in which every method is a no-op. The list
 * methods return a new empty list, the add methods return -1, the single-record lookups return
 * null, and the void methods have empty bodies. Subclasses can override any of these to back them
 * with real storage. A caller iterating a list result needs no null check, but it must check the
 * single-record lookups.
 */
package ru.syvenia.lismobile2.Data;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import ru.syvenia.lismobile2.model.MaterialElementRecord;
import ru.syvenia.lismobile2.model.MaterialLibrary;
import ru.syvenia.lismobile2.model.MaterialRecord;
import ru.syvenia.lismobile2.model.MaterialSet;

public class MaterialDataProvider {
    /**
     * Shared with subclasses, set only through setApplication, and null until that call.
     */
    protected Application _application = null;

    public List<MaterialLibrary> getMaterialLibraries() {
       return new ArrayList<MaterialLibrary>();
    }

    public List<String> getAllElements() {
        return new ArrayList<String>();
    }

    public List<MaterialRecord> getMaterials(String materialDBFullName) {
        return new ArrayList<MaterialRecord>();
    }

    public List<MaterialRecord> getMaterialsWithElements(String materialDBFullName) {
        return new ArrayList<MaterialRecord>();
    }

    public List<MaterialRecord> getMaterialsBySetID(String materialDBFullName, int setId) {
        return new ArrayList<MaterialRecord>();
    }

    public List<MaterialSet> getMaterialSets(String materialDBFullName) {
        return new ArrayList<MaterialSet>();
    }

    /**
     * A return of -1 means no material row was added.
     */
    public long addMaterial(String materialDBFullName, MaterialRecord material) {
        return -1;
    }

    public long addMaterialSet(String materialDBFullName, MaterialSet materialSet) {
        return -1;
    }

    public void addMaterialToSet(String materialDBFullName, long setId, long materialId) {
    }

    public void copyMaterial(String sourceDataBaseName, String targetDataBaseName, int sourceMaterialId) {

    }

    /**
     * Returns null rather than an empty record, so callers must check the result before use.
     */
    public MaterialRecord getMaterial(String materialDBFullName, int materialId) {
        return null;
    }

    public MaterialLibrary getMaterialLibrary(String materialDBFullName) {
        return null;
    }

    public MaterialLibrary getMaterialLibraryByFileName(String fileName) {
        return null;
    }

    public MaterialSet getMaterialSet(String materialDBFullName, long id) {
        return null;
    }

    public void removeMaterial(String materialDBFullName, long materialId) {

    }

    public void removeMaterial(String materialDBFullName, String materialName) {

    }

    public void removeMaterialFromSet(String materialDBFullName, long setId, long materialId) {

    }

    public void removeMaterialSet(String materialDBFullName, long setId) {
    }

    public void setApplication(Application application){_application = application;};

    public void updateElement(String materialDBFullName, long materialId, MaterialElementRecord element) {

    }
}
