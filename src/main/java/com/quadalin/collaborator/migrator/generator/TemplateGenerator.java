/*
 * Builds one TemplateProperties per server resource whose title ends in ".CC" or ".OSLC", filling
 * it from the resource title, its category workspace, its template metadata, its document root and
 * view presentations, and its first project dependency, all fetched through DataRepository.
 * collectProperties drives the flow and calls the setX helpers in a fixed order on each kept
 * resource. Each helper fills only its own fields and returns early when server data is missing or
 * shaped differently, usually after printing why, so the property object is still added with those
 * fields unset. Resources and workspaces are cached per instance, so a project resource reached as
 * a dependency is reused if the main loop already loaded it.
 */
package com.quadalin.collaborator.migrator.generator;

import com.quadalin.collaborator.migrator.data.Dependency;
import com.quadalin.collaborator.migrator.data.DependencyInfo;
import com.quadalin.collaborator.migrator.data.Element;
import com.quadalin.collaborator.migrator.data.Metadata;
import com.quadalin.collaborator.migrator.data.PropertiesSettings;
import com.quadalin.collaborator.migrator.data.ResourceInfo;
import com.quadalin.collaborator.migrator.data.ResourceRoot;
import com.quadalin.collaborator.migrator.data.TemplateProperties;
import com.quadalin.collaborator.migrator.data.Workspace;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

public class TemplateGenerator {

    /**
     * Title suffixes that select a resource for template creation; both are stripped from the
     * document name, and only OSLC turns on the OSLC flag.
     */
    private static final String OSLC = ".OSLC";
    private static final String CC = ".CC";

    /**
     * Keys read from element values and from the reference maps inside them.
     */
    private static final String ID = "@id";
    private static final String DISABLE_COMMENTING = "disableCommenting";
    private static final String EDITABLE = "editable";
    private static final String VIEWS = "views";
    private static final String PRESENTATIONS = "presentations";
    private static final String VIEW_ID = "viewId";

    /**
     * Per-instance caches keyed by id; a null server result is stored too, but since get then
     * returns null, a later lookup fetches it again.
     */
    private final Map<String, ResourceInfo> resources;
    private final Map<String, Workspace> workspaces;
    private final PropertiesSettings settings;

    /**
     * Left non-final so that setDataRepository can replace it after construction.
     */
    private DataRepository dataRepository;

    public TemplateGenerator(PropertiesSettings settings) throws Exception {
        this.settings = settings;
        this.dataRepository = new DataRepository(settings);
        this.resources = new HashMap<>();
        this.workspaces = new HashMap<>();
    }

    /**
     * Returns an empty list when the server lists no ids. Each id is resolved through the cache
     * and skipped if null or removed; only the remaining resources that are CC/OSLC and not
     * filtered by modified date get a properties object.
     */
    public List<TemplateProperties> collectProperties() throws IOException {
        // Get all resources from the server
        List<String> resources = dataRepository.getResources();
        if (resources.isEmpty()) {
            System.out.println("No resources retrieved from server");
            return Collections.emptyList();
        }
        List<TemplateProperties> properties = new ArrayList<>();

        // Check for each resource if is CC resource.
        for (String id : resources) {
            ResourceInfo resource = getResource(id);
            if (resource == null || resource.isRemoved()) {
                continue;
            }

            this.resources.put(id, resource);
            if (!isCCResource(resource)) {
                continue;
            }

            if (filterByModifiedDate(resource)) {
                System.out.println("Filtered resource out from template creation: " + resource.getId());
                continue;
            }

            System.out.println("| Retrieving properties for document " + id);
            // If it is CC resource then fill the properties
            TemplateProperties prop = new TemplateProperties();
            setDocumentName(prop, resource);

            setCategoryName(prop, resource);

            setMarkAsOSLC(prop, resource);

            setTemplateName(prop, resource);

            // Takes the id rather than the resource because the document root and dependency data
            // are queried by resource id.
            setScopeAndProjectInfo(prop, id);

            System.out.println("| Properties retrieved for document is done.");
            System.out.println("========================================");
            properties.add(prop);
        }

        return properties;
    }

    @CheckForNull
    private ResourceInfo getResource(String id) throws IOException {
        ResourceInfo resource = resources.get(id);
        if (resource != null) {
            return resource;
        }

        resource = dataRepository.getResource(id);
        resources.put(id, resource);
        return resource;
    }

    /**
     * Returns true to drop a resource modified after the configured timestamp. With no timestamp
     * configured, or a modified date of 0, the resource is kept. Example: timestamp 1000 and
     * modified 1500 gives 1500 > 1000, so it is dropped; modified 1000 is kept because the
     * comparison is strict.
     */
    private boolean filterByModifiedDate(ResourceInfo resourceInfo) {
        if (settings.getModifiedTimeStamp() == null) {
            return false;
        }

        long modifiedDate = resourceInfo.getModifiedDate();

        if (modifiedDate == 0) {
            System.out.println("No modification timestamp for document = " + resourceInfo.getId());
            return false;
        }

        System.out.println("Document " + resourceInfo.getId() + " modifiedDate = " + modifiedDate);

        boolean filterOut = modifiedDate > settings.getModifiedTimeStamp();
        System.out.println("Document will be filtered out = " + filterOut);

        return filterOut;
    }

    @CheckForNull
    private Workspace getWorkspace(String id) throws IOException {
        Workspace workspace = workspaces.get(id);
        if (workspace != null) {
            return workspace;
        }

        workspace = dataRepository.getWorkspace(id);
        workspaces.put(id, workspace);

        return workspace;
    }

    /**
     * The suffix check is case-sensitive: "Spec.CC" matches, "Spec.cc" does not.
     */
    private boolean isCCResource(ResourceInfo resourceInfo) {
        String title = resourceInfo.getTitle();
        return title != null && (
                title.endsWith(CC) || title.endsWith(OSLC));
    }

    @CheckForNull
    private String getProjectName(ResourceInfo resource) {
        String title = resource.getTitle();
        if (title == null) {
            return null;
        }

        // Drop the .MASTER suffix so only the project name remains
        title = title.replace(".MASTER", "");
        return title;
    }

    private void setDocumentName(TemplateProperties prop, ResourceInfo resource) {
        String resourceName = resource.getTitle();
        if (resourceName == null) {
            System.out.println("CC resource without name.");
            return;
        }

        // Both replaces remove every occurrence anywhere in the title: "Spec.CC" becomes "Spec",
        // and "A.CC.OSLC" becomes "A.OSLC", then "A".
        String title = resourceName.replace(CC, "");
        title = title.replace(OSLC, "");
        prop.setDocumentName(title);
        System.out.println("Document name: " + title);
    }

    /**
     * The resource's category id is a workspace id; that workspace's title becomes the category
     * name.
     */
    private void setCategoryName(TemplateProperties prop, ResourceInfo resource) throws IOException {
        String categoryId = resource.getCategoryID();
        if (categoryId == null) {
            System.out.println("No category.");
            return;
        }

        Workspace workspace = getWorkspace(categoryId);
        if (workspace == null) {
            System.out.println("No category. For given id: " + categoryId);
            return;
        }

        prop.setCategoryName(workspace.getTitle());
        System.out.println("Category title: " + workspace.getTitle());
    }

    private void setMarkAsOSLC(TemplateProperties prop, ResourceInfo resource) {
        String resourceName = resource.getTitle();
        if (resourceName == null) {
            return;
        }

        // Set explicitly for every titled resource, so ".CC" titles get false rather than leaving
        // the flag unset.
        boolean oslc = resourceName.endsWith(OSLC);
        prop.setMarkResourceAsOSLC(oslc);
    }

    private void setTemplateName(TemplateProperties prop, ResourceInfo resource) {
        Metadata metadata = resource.getMetadata();
        if (metadata == null) {
            System.out.println("No template name");
            return;
        }

        String templateName = metadata.getTemplateName();
        if (templateName == null) {
            System.out.println("No template name");
            return;
        }

        prop.setTemplateName(templateName);
        System.out.println("Template name: " + templateName);
    }

    /**
     * Expects exactly two entries: index 0 becomes the ResourceRoot used for the document settings
     * and scope, and index 1 must be a list holding dependency data. The dependency part still
     * runs when setDocumentInfo returned early.
     */
    private void setScopeAndProjectInfo(TemplateProperties prop, String id) throws IOException {
        // Check the scope and project
        List<?> resourceRootInfos = dataRepository.getResourceRoot(id);
        if (resourceRootInfos == null || resourceRootInfos.size() != 2) {
            System.out.println("Failed to set Project information.");
            return;
        }

        // Document root is returned
        ResourceRoot resourceRoot = dataRepository.convertToResourceRoot(resourceRootInfos.get(0));
        setDocumentInfo(resourceRoot, id, prop);

        // Project dependency
        Object dependencyObject = resourceRootInfos.get(1);
        if (dependencyObject instanceof List) {
            setProjectDependency((List) dependencyObject, prop);
        }
    }

    /**
     * Needs at least five root objects, but only index 2 is used, as the id of the document
     * element.
     */
    private void setDocumentInfo(ResourceRoot resourceRoot, String resourceId, TemplateProperties prop) throws IOException {
        List<String> rootObjects = resourceRoot.getRootObjects();
        if (rootObjects == null || rootObjects.size() < 5) {
            System.out.println("Cannot set scope. Wrong size of roots.");
            return;
        }

        String documentId = rootObjects.get(2);
        Element element = dataRepository.getElement(resourceId, documentId);
        if (element == null) {
            System.out.println("Cannot set scope. Document root not loaded");
            return;
        }

        Object disableCommenting = element.getValue(DISABLE_COMMENTING);
        if (disableCommenting instanceof String) {
            // The flag is inverted: "true" (any case) disables commenting, any other string
            // enables it, and a non-string value leaves commenting unset.
            prop.setCommenting(!Boolean.parseBoolean(disableCommenting.toString()));
        }

        Object editable = element.getValue(EDITABLE);
        if (editable instanceof String) {
            prop.setEditing(Boolean.parseBoolean(editable.toString()));
        }

        Object viewsObject = element.getValue(VIEWS);
        if (!(viewsObject instanceof List)) {
            System.out.println("Cannot set scope. No views in document");
            return;
        }

        List<?> views = (List) viewsObject;
        // Anything other than exactly one view, an empty list included, leaves the scope unset.
        if (views.size() != 1) {
            System.out.println("Cannot set scope. Too many views.");
            return;
        }

        Object viewObject = views.get(0);
        if (!(viewObject instanceof Map)) {
            return;
        }

        Map<?, ?> view = (Map) viewObject;
        Object viewId = view.get(ID);
        Element viewElement = dataRepository.getElement(resourceId, viewId.toString());
        if (viewElement == null) {
            System.out.println("Cannot set scope. View was not read: " + viewId);
            return;
        }

        // Scope is resolved in two hops: the view's presentation ids are loaded as elements, and
        // their viewId strings are joined with ";", e.g. "v1;v2"; no matches give an empty string.
        List<String> ids = collectPresentationIds(viewElement);
        List<Element> elements = dataRepository.getElements(resourceId, ids);
        List<String> scope = collectScope(elements);
        prop.setScope(String.join(";", scope));
    }

    private List<String> collectPresentationIds(Element viewElement) {
        Object presentationObject = viewElement.getValue(PRESENTATIONS);
        if (!(presentationObject instanceof List)) {
            return Collections.emptyList();
        }

        List<String> ids = new ArrayList<>();
        List presentations = (List) presentationObject;
        for (Object o : presentations) {
            if (!(o instanceof Map)) {
                continue;
            }
            Map ref = (Map) o;
            Object idObject = ref.get(ID);
            if (idObject instanceof String) {
                ids.add(idObject.toString());
            }
        }

        return ids;
    }

    /**
     * Keeps the order of the given elements and skips those without a string viewId.
     */
    private List<String> collectScope(List<Element> elements) {
        List<String> ids = new ArrayList<>();
        for (Element element : elements) {
            Object value = element.getValue(VIEW_ID);
            if (value instanceof String) {
                ids.add(value.toString());
            }
        }

        return ids;
    }

    /**
     * Requires a two-entry list and converts index 1 to DependencyInfo. Only the first dependency
     * is used: its id is resolved through the resource cache, the title minus ".MASTER" becomes
     * the project name, and the revision becomes the version.
     */
    private void setProjectDependency(List<?> dependencyInfos, TemplateProperties prop) throws IOException {
        if (dependencyInfos.size() != 2) {
            System.out.println("Failed to set Project information. Dependency info is not returned.");
            return;
        }

        DependencyInfo dependencyInfo = dataRepository.convertToDependencyInfo(dependencyInfos.get(1));
        List<Dependency> dependencies = dependencyInfo.getDependencies();
        if (dependencies == null || dependencies.isEmpty()) {
            System.out.println("Failed to set Project information. Dependency info is not returned.");
            return;
        }

        Dependency dependency = dependencies.get(0);
        String id = dependency.getId();
        if (id == null || id.isEmpty()) {
            System.out.println("Failed to set Project information. Dependency no resource id.");
            return;
        }

        ResourceInfo resource = getResource(id);
        if (resource == null) {
            System.out.println("Project with given id was not found: " + id);
            return;
        }

        String resourceName = getProjectName(resource);
        int revision = getRevisionAsNumber(dependency.getRevision());
        System.out.println("Project name: " + resourceName);
        System.out.println("Project version: " + revision);

        prop.setProject(resourceName);
        prop.setVersion(revision);
    }

    /**
     * Parses the revision's string form: "12" gives 12, while "12a" prints a stack trace and gives
     * -1.
     */
    private int getRevisionAsNumber(Object revision) {
        try {
            return Integer.parseInt(revision.toString());
        } catch (NumberFormatException e) {
            System.out.println("Failed to parse revision to number");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only swaps the repository for later calls; the caches are kept, so resources already loaded
     * are still served from them.
     */
    protected void setDataRepository(DataRepository dataRepository) {
        this.dataRepository = dataRepository;
    }
}
