package com.hp.uddi.api;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is entity object for UDDI businessServices.
 *
 */
public class BusinessServices extends UDDIList {

    /**
     * Final string for xml tag name
     */
    public static final String UDDI_TAG = "businessServices";

    /**
     * Constructor.
     */
    public BusinessServices() {
    }

    /**
     * Constructor by xml based string.
     * @param node Xml structure.
     * @exception UDDIException UDDIException.
     */
    public BusinessServices(Node node) throws UDDIException  {
        // Only direct children named businessService are parsed. Each one validates itself, so a
        // single service without a serviceKey aborts the whole list with UDDIException.
        NodeList children = node.getChildNodes();
        if (null != children)   {
            for (int i = 0 ; i < children.getLength(); i++) {
                Node childNode = children.item(i);
                if (childNode.getNodeName().equals(BusinessService.UDDI_TAG)) {
                    BusinessService service = new BusinessService(childNode);
                    super.add(service);
                }
            }
        }
    }

    /**
     * Add.
     * @return new service.
     */
    public BusinessService add()    {
        // Appends an empty, unvalidated service and returns it for the caller to fill.
        BusinessService newService = new BusinessService();
        if (null != newService) {
            super.add(newService);
        }
        return newService;
    }
    /**
     * Add.
     * @param newService New Service.
     */
    public void add(BusinessService newService) {
        // A null service is ignored.
        if (null != newService) {
            super.add(newService);
        }
    }
    /**
     * Get first.
     * @return BusinessService.
     */
    public BusinessService getFirst()   {
        // The cast holds as long as items reach the list only through this class's add methods,
        // which store BusinessService objects.
        return (BusinessService)super.v_getFirst();
    }

    /**
     * Get next business service.
     * @return BusinessService.
     */
    public BusinessService getNext()    {
        return (BusinessService)super.v_getNext();
    }

    /**
     * Get BusinessService.
     * @param index Index.
     * @return BusinessService.
     */
    public BusinessService get(int index)   {
        return (BusinessService)super.v_get(index);
    }
}
