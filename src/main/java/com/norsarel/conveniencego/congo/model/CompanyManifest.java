/*
 * Holds the inline File entries of a ContentManifest XML element as CongoFile objects, together
 * with a company code. The company code is not mapped from XML, so it must be supplied through the
 * constructor or setter.
 */
package com.norsarel.conveniencego.congo.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ContentManifest")
public class CompanyManifest {

    /**
     * When there are no File elements, the list stays null.
     */
    @ElementList(inline = true, name = "File", required = false)
    private List<CongoFile> files;
    private String companyCode;

    public CompanyManifest() {
    }

    public CompanyManifest(String companyCode, List<CongoFile> files) {
        this.companyCode = companyCode;
        this.files = files;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public List<CongoFile> getFiles() {
        return files;
    }

    public void setFiles(List<CongoFile> files) {
        this.files = files;
    }
}
