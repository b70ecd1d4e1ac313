/*
 * Reads an XML description of data stores during init and writes each described series into its
 * own output file in the workspace directory. init parses the document into Store objects, and
 * ProcessDataSeriesNode turns each timeseries or dataseries element into a DataSerie. It does so
 * by combining the column entries from ProcessDataDefinition and ProcessColumnSource with the
 * sources that ProcessDataSourceDefinition loads by class name, plus a generated index source.
 * CreateDataSerie then reads each source into memory and merges the sources column by column,
 * shifting each column by its start index. The runtime field rt is assigned in init before any
 * processing method runs, and all of them log through it.
 */
package rbis.datastore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.unijena.jams.data.JAMSCalendar;
import org.unijena.jams.data.JAMSString;
import org.unijena.jams.data.JAMSTimeInterval;
import org.unijena.jams.io.GenericDataWriter;
import org.unijena.jams.io.XMLIO;
import org.unijena.jams.model.JAMSComponent;
import org.unijena.jams.model.JAMSVarDescription;
import org.unijena.jams.runtime.JAMSRuntime;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataStore extends JAMSComponent {
    
    /**
     * One datastore element: its descriptive attributes as read, and the series parsed from its
     * timeseries elements followed by its dataseries elements.
     */
    class Store { 
        public String id;
        public String author;
        public String description;
        public String date;
        
        Vector<DataSerie> series;
    }
    
    /**
     * A parsed series: its sources keyed by id, including the generated index source, and the
     * column entries that map source values to output positions.
     */
    class DataSerie {
        HashMap<String, DataSource> dataSources;
        Vector<Column> columns;
    }
    
    /**
     * One output column entry. When a column element has several columnsource elements, several
     * entries share a position; they are copies that differ only in source, sourceColumn and
     * startIndex.
     */
    class Column {
        public String id;
        public int position;
        public String source;
        /**
         * Index into each row array returned by the source.
         */
        public int sourceColumn;
        /**
         * Output row at which the source's first row appears, e.g. 5 puts source row 0 into output
         * row 5.
         */
        public int startIndex;		//starttime or startindex of the source data
        public String type;
        
        /**
         * Labels startIndex as startTime and omits sourceColumn; used to log the parsed
         * definitions.
         */
        public String toString () {
            return "id:"+id+"\n" +
                    "position:"+position+"\n"+
                    "source:"+source+"\n"+
                    "startTime:"+startIndex+"\n"+
                    "type:"+type;
        }
    }

    
    @JAMSVarDescription(
    access = JAMSVarDescription.AccessType.READ,
    update = JAMSVarDescription.UpdateType.INIT,
    description = "workspace directory name")
    public JAMSString dirName;

    @JAMSVarDescription(
    access = JAMSVarDescription.AccessType.READ,
    update = JAMSVarDescription.UpdateType.INIT,
    description = "xml datasource description file")
    public JAMSString dataSourceXMLFile;
    
    /**
     * Assigned in init after the XML file is read, so the processing methods depend on init having
     * run first.
     */
    JAMSRuntime rt = null;
    
    /**
     * Stores parsed by init, in document order.
     */
    Vector<Store> stores = new Vector();
    
    /**
     * Reset at the start of each ProcessDataDefinition call, so positions restart at 0 for every
     * series.
     */
    private int ColumnCounter = 0;
    
    
    /**
     * Builds one column entry from a columnsource element, taking id, position and type from the
     * parent column template. Returns null, which drops the entry, when the source attribute is
     * missing or when starttime is given without an interval. startIndex comes from starttime if
     * present, else from startrow, else 0, so starttime wins when both are set.
     */
    Column ProcessColumnSource (Element columnSourceNode,  Column column, JAMSTimeInterval timeInterval){
        Column currentColumn = new Column();
        currentColumn.id = column.id;
        currentColumn.position = column.position;
        currentColumn.type = column.type;
        
        if(!columnSourceNode.hasAttribute("source")){
            rt.println("Error: ColumnNode has no source! Skip this column!");
            return null;
        }
        else{
            currentColumn.source = columnSourceNode.getAttribute("source");
        }
        
        if(!columnSourceNode.hasAttribute("sourcecolumn")){
            rt.println("Warning: ColumnNode has no source column! Set to zero");
            currentColumn.sourceColumn = 0;
        }
        else{
            // parseInt throws NumberFormatException on non-numeric text, and nothing here catches
            // it.
            currentColumn.sourceColumn = Integer.parseInt(columnSourceNode.getAttribute("sourcecolumn"));
        }
        if(columnSourceNode.hasAttribute("starttime")){
            if(timeInterval != null) {
                JAMSCalendar cal = new JAMSCalendar();
                cal.setValue(columnSourceNode.getAttribute("starttime"));
                // Builds an interval from the series start up to starttime in the series time
                // unit; its timestep count becomes the offset of this entry's first value.
                JAMSTimeInterval tv = new JAMSTimeInterval();
                tv.setStart(timeInterval.getStart());
                tv.setEnd(cal);
                tv.setTimeUnit(timeInterval.getTimeUnit());
                currentColumn.startIndex = (int)tv.getNumberOfTimesteps();
            }
            else{
                rt.println("starttime was specified, but no timeinterval!\n column skipped!");
                return null;
            }
        }
        else if (columnSourceNode.hasAttribute("startrow")){
            currentColumn.startIndex =Integer.parseInt(columnSourceNode.getAttribute("startrow"));
        }
        else{
            currentColumn.startIndex = 0;
        }
        
        return currentColumn;
    }
    
    /**
     * Collects column entries for every column element below tsNode, in document order. A column
     * gets its position before its sources are checked. A column whose columnsource elements are
     * all rejected therefore still uses up a position, and a column with two valid columnsource
     * elements yields two entries at one position. Never returns null.
     */
    Vector<Column> ProcessDataDefinition (Element tsNode , JAMSTimeInterval timeInterval){
        NodeList columnList = tsNode.getElementsByTagName("column");
        
        Vector<Column> columns = new Vector();
        ColumnCounter = 0;
        for (int i = 0; i < columnList.getLength();i++){
            Element columnNode = (Element)columnList.item(i);
            Column currentColumn = new Column();
            if(!columnNode.hasAttribute("id")){
                rt.println("Warning: ColumnNode has no id!, set to default");
                currentColumn.id = "default";
            }
            else{
                currentColumn.id = columnNode.getAttribute("id");
            }
            currentColumn.position = ColumnCounter++;
            if(!columnNode.hasAttribute("type")){
                rt.println("Warning: ColumnNode has no type! set to default: JAMSString");
                currentColumn.type = "JAMSString";
            }
            else{
                currentColumn.type = columnNode.getAttribute("type");
            }
            
            NodeList columnSourceList = columnNode.getElementsByTagName("columnsource");
            for(int j = 0; j < columnSourceList.getLength();j++){
                Element columnSourceNode = (Element)columnSourceList.item(j);
                Column col = ProcessColumnSource(columnSourceNode, currentColumn, timeInterval);
                if(col != null) {
                    rt.println("column-definition:"+col.toString());
                    columns.add(col);
                }
            }
        }
        return columns;
    }
    
    
    /**
     * Creates one DataSource per datasource element by loading the class named in its type
     * attribute through the runtime class loader and calling its no-argument constructor. Elements
     * without a type are skipped, as are classes that fail to load, fail to instantiate or are not
     * DataSource subclasses. Sources are keyed by id, so a later element with the same id replaces
     * an earlier one. Never returns null.
     */
    HashMap<String, DataSource> ProcessDataSourceDefinition (Element tsNode,JAMSTimeInterval timeInterval){
        NodeList sourceList = tsNode.getElementsByTagName("datasource");
        
        HashMap<String, DataSource> sources = new HashMap();
        ClassLoader loader = this.rt.getClassLoader ();
        for (int i = 0; i < sourceList.getLength();i++){
            Element dataSourceNode = (Element)sourceList.item(i);
            
            if(!dataSourceNode.hasAttribute("type")){
                rt.println("Error: Datasource has no type");
            }
            else{
                DataSource source = null;
                
                try{
                    Class clazz = loader.loadClass(dataSourceNode.getAttribute("type"));
                    source = (DataSource)clazz.newInstance();
                }
                catch(Exception e){
                    System.out.println("Error while loading clazz: "+dataSourceNode.getAttribute("type")+",because:"+e.toString());
                    continue;
                }
                
                if(!dataSourceNode.hasAttribute("id")){
                    rt.println("Warning: Datasource has no id, set to default");
                    source.id = "default";
                }
                else{
                    source.id= dataSourceNode.getAttribute("id");
                }
                
                NodeList parameterList = dataSourceNode.getElementsByTagName("parameter");
                
                for(int j = 0; j < parameterList.getLength();j ++){
                    Element attrValuePair = (Element)parameterList.item(j);
                    // A parameter element lacking either id or value is ignored.
                    if(attrValuePair.hasAttribute("id") && attrValuePair.hasAttribute("value")){
                            source.parameter.put(attrValuePair.getAttribute("id"), attrValuePair.getAttribute("value"));
                        rt.println("Key/Value - Pair:"+attrValuePair.getAttribute("id")+"/"+attrValuePair.getAttribute("value"));
                    }
                }
                // Put after the element's own parameters, so it replaces any parameter with the id
                // dirName.
                source.parameter.put("dirName", dirName.getValue());
                source.model = this.getModel();
                sources.put(source.id, source);
            }
        }
        
        return sources;
    }
    
    /**
     * Parses one timeseries or dataseries element into a DataSerie and appends it to parent. The
     * interval attribute decides the behaviour, not the element kind; a mismatch between the two
     * is only logged. Always returns true.
     */
    boolean ProcessDataSeriesNode(Element tsNode, Store parent, boolean isTimeserie){
        JAMSTimeInterval timeInterval = new JAMSTimeInterval();
        
        if(tsNode.hasAttribute("interval") ){
            if(!isTimeserie){
                rt.println("found dataserie with interval attribute");
            }
            timeInterval.setValue(tsNode.getAttribute("interval"));
        }
        else{
            if(isTimeserie){
                rt.println("found timeserie without interval attribute");
            }
            // A null interval makes starttime entries invalid and makes the index source count
            // upward without end.
            timeInterval = null;
        }
        
        Vector<Column> columnList = ProcessDataDefinition(tsNode, timeInterval);
        if(columnList == null){
            rt.println("one or more column definitions are not correct");
        }
        HashMap<String, DataSource> sourceList = ProcessDataSourceDefinition(tsNode, timeInterval);
        if(sourceList == null){
            rt.println("one or more data source definitions are not correct");
        }
        // The generated index source is stored under id index and replaces any declared source
        // with that id. With an interval it yields one calendar value per timestep; without one it
        // yields integers, and CreateDataSerie sizes it to match the other sources.
        IndexSource index = new IndexSource();
        if(timeInterval != null){
            index.parameter.put("timeInterval",timeInterval.getValue());
        }
        else{
             // IndexSource.init sets startIndex again from the parameter map, so this value is
             // replaced.
             index.startIndex = 0;
        }
        index.id = "index";
        index.model = getModel();
        sourceList.put(index.id, index);
        
        DataSerie dataSerie = new DataSerie();
        dataSerie.columns = columnList;
        dataSerie.dataSources = sourceList;
        
        parent.series.add(dataSerie);
        return true;
    }
    
    
    /**
     * Writes one series to a file of the given name in the workspace directory. Every source is
     * first read into memory. Output row r then takes, for each entry, row r minus startIndex of
     * its source, and writing stops at the first row where no entry has data at or after r. Cells
     * without a value are written as empty JAMSString values.
     */
    void CreateDataSerie (DataSerie serie,String name) {
        int ColumnCount = 0;
        
        // Output width is the highest position plus one, e.g. positions 0, 1, 1 and 3 give 4
        // columns.
        for (int i = 0; i < serie.columns.size(); i ++){
            if (serie.columns.get(i).position + 1 > ColumnCount) ColumnCount = serie.columns.get(i).position + 1;
        }
        
        String[] header = new String[ColumnCount];
        Object[] row = new Object[ColumnCount];
        
        
        HashMap<String,Vector<Object[]> > srcData = new HashMap();
        
        GenericDataWriter writer = new GenericDataWriter (dirName + "/" + name);
        
        Iterator<DataSource> it =   serie.dataSources.values().iterator();
        
        while (it.hasNext()){
            DataSource source = it.next();
            
            // A source whose init fails gets no entry in srcData, so its columns are filled with
            // empty values.
            if(!source.init()){
                rt.println("Error! Could not initialize datasource:"+source.id);
                continue;
            }
            Vector<Object[]> srcColumns = new Vector();
            // An IndexSource without interval never reports an end, so nothing is read from it
            // here; it is topped up below once the needed length is known.
            while (source.hasNext() && !(source instanceof IndexSource && ((IndexSource)source).timeInterval == null)){
                srcColumns.add(source.getNext());
            }
            srcData.put(source.id, srcColumns);
        }
        // The needed row count is the largest startIndex plus source length over all entries, e.g.
        // startrow 3 over a 10-row source needs 13 rows.
        int rowCount = 0;
        for (int i = 0; i < serie.columns.size(); i++){
            Vector<Object[]> source = srcData.get(serie.columns.get(i).source);
            if (source != null) rowCount = Math.max(rowCount, serie.columns.get(i).startIndex + source.size());
        }
        // Extends every source that still has rows, such as the index source without interval, to
        // rowCount rows; sources already read to the end keep their length.
        for (DataSource source : serie.dataSources.values()){
            Vector<Object[]> srcColumns = srcData.get(source.id);
            while (srcColumns != null && srcColumns.size() < rowCount && source.hasNext()){
                srcColumns.add(source.getNext());
            }
        }
        
        for (int i = 0; i < serie.columns.size(); i++){
            header[serie.columns.get(i).position] = serie.columns.get(i).id;
        }
        
        // Header slots for positions that no entry uses stay null.
        for(int i = 0; i < header.length; i++){
            writer.addColumn(header[i]);
        }
        
        writer.writeHeader();
        
        boolean bFinished = false;
        int counter = 0;
        while(bFinished == false){
            // Counts as finished unless some entry with a found source still has data at or after
            // this row.
            bFinished = true;
            for(int i = 0; i < ColumnCount; i++){
                row[i] = null;
            }
            for(int i = 0; i < serie.columns.size(); i++){
                Column col = serie.columns.get(i);
                Vector<Object[]> source = srcData.get(col.source);
                if(source == null){
                    // This message repeats for every row while the entry's source is missing.
                    rt.println("source " + col.source + " wasn´t found!");
                    if(row[col.position] == null){
                        row[col.position] = new JAMSString("");
                    }
                }
                else{
                    // Before an entry's start, the row is not the last, but the cell stays empty
                    // unless another entry at the same position fills it.
                    if(counter - col.startIndex < 0){
                        bFinished = false;
                    }
                    // Entries are visited in list order and an in-range value overwrites, so at a
                    // shared position the later entry wins where both have data. E.g. A from row 0
                    // with 10 rows, then B with startrow 5 and 10 rows, give rows 0 to 4 from A
                    // and rows 5 to 14 from B.
                    if(counter - col.startIndex >= 0 && counter - col.startIndex < source.size()){
                        bFinished = false;
                        row[col.position] = source.get(counter - col.startIndex)[col.sourceColumn];
                    }
                    else if (row[col.position] == null){
                        row[col.position] = new JAMSString("");
                    }
                }
            }
            // Breaks before writing, so a row in which no entry has data is not written.
            if(bFinished) break;
            
            for(int i =0 ; i < row.length; i++){
                writer.addData(row[i]);
            }
            // A failed write is logged and the loop continues with the next row.
            try{
                writer.writeData();
            }
            catch(Exception e){
                rt.println("could not write data, because:"+e.toString());
                e.printStackTrace();
            }
            
            counter ++;
        }
        writer.close();
    }
    
    
    /**
     * Reads the XML file named by dataSourceXMLFile inside dirName, builds the stores and then
     * writes every series of every store. If the file cannot be read, nothing is processed.
     */
    public void init() {
        Document datasourceDescription=null;
        this.ColumnCounter =0;
        
        try{
            datasourceDescription = XMLIO.getDocument(dirName.getValue() + "/"+dataSourceXMLFile.getValue());
        }
        catch(Exception e){
            System.out.println("Could not read XML File, because:"+e.toString());
            e.printStackTrace();
            return;
        }
        Element root = datasourceDescription.getDocumentElement();
        String type = root.getNodeName();
        rt = this.getModel().getRuntime();
        
        // Handles the root element, then each following element sibling; only elements named
        // datastore are processed.
        do{
            if("datastore".equals(type)){
                Store store = new Store();
                store.id = root.getAttribute("id");
                store.author = root.getAttribute("author");
                store.date = root.getAttribute("date");
                store.description = root.getAttribute("description");
                store.series = new Vector<DataSerie> ();
                rt.println("Datastore:\nID:"+store.id+"\nAuthor:"+store.author+"\nDate:"+store.date+"\nDescription:"+store.description);
                
                // getElementsByTagName searches all descendants, so nested series elements are
                // included. All timeseries are processed before all dataseries, which fixes the
                // series numbering.
                NodeList timeseries =root.getElementsByTagName("timeseries");
                NodeList dataseries = root.getElementsByTagName("dataseries");
                
                for (int i =0; i < timeseries.getLength(); i++){
                    Element tsNode = (Element )timeseries.item(i);
                    ProcessDataSeriesNode(tsNode,store,true) ;
                }
                for (int i =0; i < dataseries.getLength(); i++){
                    Element tsNode = (Element )dataseries.item(i);
                    ProcessDataSeriesNode(tsNode,store,false) ;
                }
                stores.add(store);
            }
            Node next = root.getNextSibling();
            // Skips text, comment and other non-element nodes between siblings.
            while(next != null && !(next instanceof Element)){
                next = next.getNextSibling();
            }
            root = (Element)next;
        }while(root != null);

        rt.println("finished reading " + dataSourceXMLFile.getValue());
        for(int i = 0; i < this.stores.size(); i++){
            Store store = stores.get(i);
            for (int j = 0; j < store.series.size(); j++){
                // File names are the store id, ts and the series index padded to four digits, e.g.
                // store s1 and index 7 give s1ts0007.dat; indices above 9999 get no padding.
                String name = Integer.toString(j);
                while(name.length() < 4){
                    name = "0" + name;
                }
                CreateDataSerie(store.series.get(j),store.id + "ts" + name + ".dat");
            }
        }
            
    }
    
    
    /**
     * Nothing to release; all output is written during init.
     */
    public void finish() {}
}
