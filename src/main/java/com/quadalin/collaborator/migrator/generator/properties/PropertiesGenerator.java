package com.quadalin.collaborator.migrator.generator.properties;

import com.quadalin.collaborator.migrator.data.PropertiesSettings;
import com.quadalin.collaborator.migrator.data.TemplateProperties;
import com.quadalin.collaborator.migrator.generator.AbstractGenerator;
import com.quadalin.collaborator.migrator.generator.TemplateGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Properties files generator created based on properties provided in the input
 * parameter.
 */
public class PropertiesGenerator extends AbstractGenerator
{
    /**
     * Settings used for properties generation.
     */
    private final PropertiesSettings settings;


    /**
     * An instance of TemplateGenerator to collect templates properties
     * and generate properties files.
     */
    private TemplateGenerator generator;


    /**
     * Constructor.
     */
    public PropertiesGenerator(PropertiesSettings settings) throws Exception
    {
        this.settings = settings;
        generator = new TemplateGenerator(settings);
    }


    /**
     * Method that call generator object to collect templates' information and
     * prepare properties files.
     */
    public void generatePropertyFiles() throws IOException
    {
        List<TemplateProperties> templates = generator.collectProperties();
        generateProperties(templates);
    }


    /**
     * Method that creates property files based on templates files.
     *
     * @param templates list of TemplateProperties
     */
    private void generateProperties(List<TemplateProperties> templates)
            throws IOException
    {
        System.out.println("========================================");
        System.out.println("| Generating files: ");
        File templateFile = settings.getTemplateFile();
        // The template file is read once and reused; each document's copy is derived from this
        // unchanged text, so one document's values never leak into another.
        String templateData = Files.readString(templateFile.toPath());

        int scopeCount = 0;
        for (TemplateProperties temp : templates)
        {
            String documentName = temp.getDocumentName();
            String updatedTemplateData = updateTemplateWithProperties(templateData, temp);
            writeToFile(documentName, updatedTemplateData);
            String scope = temp.getScope();
            // A scope counts only when non-null and non-empty, the same test that decides whether
            // scopeById is written.
            if (scope != null && !scope.isEmpty())
            {
                scopeCount ++;
            }
            System.out.println("Created template file for: " + documentName);
        }
        // This reports the number of templates processed, not files actually written; files that
        // already exist are skipped by writeToFile yet still counted here.
        System.out.println("| Property files created: " + templates.size());
        System.out.println("| Property files with scope: " + scopeCount);
        System.out.println("| File generation ended. ");
    }


    /**
     * Method that sets specific property value in provided in template file.
     *
     * @param template property template for document which is going to be generated
     * @param prop templates properties for document which is going to be generated
     * @return populated template property value
     */
    private String updateTemplateWithProperties(String template, TemplateProperties prop)
    {
        template = setProperty(template, "project=", prop.getProject());
        template = setProperty(template, "version=", prop.getVersion());
        template = setProperty(template, "branch=", prop.getBranch());
        template = setProperty(template, "documentName=", prop.getDocumentName());
        template = setProperty(template, "categoryName=", prop.getCategoryName());
        String scope = prop.getScope();
        if (scope != null && !scope.isEmpty())
        {
            // When a scope is given, the plain scope entry is commented out and the value goes
            // into scopeById instead.
            template = commentProperty(template, "scope=");
            template = setProperty(template, "scopeById=", scope);
        }
        String templateName = prop.getTemplateName();
        // A missing or empty template name comments the entry out rather than leaving it with no
        // value.
        if (templateName != null && !templateName.isEmpty())
        {
            template = setProperty(template, "templateName=", templateName);
        }
        else
        {
            template = commentProperty(template, "templateName=");
        }

        template = setProperty(template, "enableCommenting=", prop.isCommenting());
        template = setProperty(template, "enableEditing=", prop.isEditing());
        template = setProperty(template, "markResourceAsOSLC=", prop.isMarkResourceAsOSLC());
        return template;
    }


    /**
     * Writes the data to a new file in the destination folder; an existing
     * file is left untouched.
     */
    protected void writeToFile(String fileName, String updatedTemplateData)
            throws IOException
    {
        // The suffix is appended before sanitizing, so its hyphen and dot survive; e.g. "My Doc/1"
        // becomes "My_Doc_1-template.properties".
        fileName = String.format("%s-template.properties", fileName);
        // Any character other than ASCII letters, digits, dot or hyphen becomes an underscore, so
        // names that differ only in such characters map to the same file.
        fileName = fileName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");

        File destination = settings.getDestination();
        File templateFile = new File(destination.getAbsolutePath(), fileName);
        // createNewFile returns false when the file exists, so an earlier output is never
        // overwritten and the first document wins a name clash.
        if (templateFile.createNewFile())
        {
            Files.writeString(templateFile.toPath(), updatedTemplateData, StandardCharsets.UTF_8);
        }
    }


    /**
     * Replaces the generator built in the constructor, so a different TemplateGenerator can supply
     * the properties.
     */
    protected void setGenerator(TemplateGenerator generator)
    {
        this.generator = generator;
    }
}
