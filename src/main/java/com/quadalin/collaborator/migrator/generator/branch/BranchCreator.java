/*
 * Looks up resources by exact title and creates branches through DataRepository, caching the id
 * list, resource details and created branches per instance. getResourceByName walks ids in server
 * order, fetching details lazily, and returns the first match. getBranchForResource creates a
 * branch once per resource and version, except when creation returns null, which the next call
 * retries.
 */
package com.quadalin.collaborator.migrator.generator.branch;

import com.quadalin.collaborator.migrator.data.BranchInfo;
import com.quadalin.collaborator.migrator.data.BranchSettings;
import com.quadalin.collaborator.migrator.data.ResourceInfo;
import com.quadalin.collaborator.migrator.generator.DataRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

public class BranchCreator {

    private final DataRepository dataRepository;
    private final List<String> resources;
    private final Map<String, ResourceInfo> resourceInfoMap;
    /**
     * Keyed "resourceId#version", e.g. "r42#3".
     */
    private final Map<String, BranchInfo> branchInfoMap;

    public BranchCreator(BranchSettings settings) throws Exception {
        this.dataRepository = new DataRepository(settings);
        this.resources = new ArrayList<>();
        this.resourceInfoMap = new HashMap<>();
        this.branchInfoMap = new HashMap<>();
    }

    @CheckForNull
    public ResourceInfo getResourceByName(String name) throws IOException {
        List<String> resources = getResources();
        for (String id : resources) {
            ResourceInfo resource = getResource(id);

            if (resource != null && name.equals(resource.getTitle())) {
                return resource;
            }
        }

        return null;
    }

    /**
     * Fills the list once; if the server returns no ids the list stays empty and each call asks
     * again.
     */
    private List<String> getResources() throws IOException {
        if (!resources.isEmpty()) {
            return resources;
        }

        List<String> resources = dataRepository.getResources();
        this.resources.addAll(resources);
        return this.resources;
    }

    @CheckForNull
    private ResourceInfo getResource(String id) throws IOException {
        ResourceInfo resourceInfo = resourceInfoMap.get(id);
        if (resourceInfo != null) {
            return resourceInfo;
        }

        ResourceInfo resource = dataRepository.getResource(id);
        resourceInfoMap.put(id, resource);
        return resource;
    }

    @CheckForNull
    public BranchInfo getBranchForResource(String resourceId, int version) throws IOException {
        String key = String.format("%s#%s", resourceId, version);
        BranchInfo branchInfo = branchInfoMap.get(key);
        if (branchInfo != null) {
            System.out.println("Returned branch from cache");
            return branchInfo;
        }

        System.out.println("Creating new branch");
        BranchInfo branch = dataRepository.createBranch(resourceId, version);
        branchInfoMap.put(key, branch);
        boolean branchCreated = branch != null;
        System.out.println("New branch was created: " + branchCreated);

        return branch;
    }
}
