/*
 * Reads a tab-separated delay-law table from a text file into a five-index array of QuatroCell
 * values, which the interface getters then expose. build opens the file three times. The first
 * pass checks the two title lines and the nine column names. The second scans every data line for
 * the largest value of each of the five integer index columns. The third parses every data line
 * again and stores its four float values at the cell those indices name. The dimension counts kept
 * in StructInfo are read back from the allocated array, so each is one more than the largest index
 * seen.
 */
package fr.privenex.impact.laws.civa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class CaptureCivaLawStringParser implements ICaptureCivaLawParser {
	
	public static final String NAME_FIXED="# LOIS DE RETARD";
	public static final String VERSION_FIXED="Version 1.0";

	public static final String COL_NUMR="numR";
	public static final String COL_NUMS="numS";
	public static final String COL_NUMT="numT";
	public static final String COL_NUML="numL";
	public static final String COL_NUMV="numV";
	public static final String COL_RETE="retE";
	public static final String COL_AMPE="ampE";
	public static final String COL_RETR="retR";
	public static final String COL_AMPR="ampR";
	/**
	 * Zero-based index of the first data line, after the title, version and column-name lines.
	 */
	public static final int START_ROW=3;
	
	public final StructInfo stuctInfo;
	public final CaptureCivaLawPoiParser.QuatroCell[][][][][]tab;
	public final File file;
	
	/**
	 * Returns null when file is null or does not exist, and throws FileStructInvalid when a header
	 * line differs from the expected text. A data line without nine fields, or with a non-numeric
	 * value, fails with an unchecked exception from Struct.fillThis.
	 */
	public static CaptureCivaLawStringParser build(File file) throws Exception{
		if(file!=null && file.exists()){
			//Première passe que pour recherche les dimensions et vérifier l'entête
			BufferedReader reader=new BufferedReader(new FileReader(file));
			// processLine keeps only the text before the first tab, so a title line may carry
			// further tab-separated fields and still match.
			String	line=processLine(reader.readLine());
			if(!line.equals(NAME_FIXED)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+NAME_FIXED+" expected");
			}
			line=processLine(reader.readLine());
			if(!line.equals(VERSION_FIXED)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+VERSION_FIXED+" expected");
			}
			// The third line must split into exactly nine fields, in the order of the COL_
			// constants. String.split drops trailing empty fields, so a header ending in tabs
			// counts fewer columns.
			String lineMulti[]=processMultiLines(reader.readLine());
			if(lineMulti.length!=9){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid(9+" columns expected");
			}
			if(!lineMulti[0].equals(COL_NUMR)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_NUMR+" expected");
			}
			if(!lineMulti[1].equals(COL_NUMS)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_NUMS+" expected");
			}
			if(!lineMulti[2].equals(COL_NUMT)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_NUMT+" expected");
			}
			if(!lineMulti[3].equals(COL_NUML)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_NUML+" expected");
			}
			if(!lineMulti[4].equals(COL_NUMV)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_NUMV+" expected");
			}
			if(!lineMulti[5].equals(COL_RETE)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_RETE+" expected");
			}
			if(!lineMulti[6].equals(COL_AMPE)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_AMPE+" expected");
			}
			if(!lineMulti[7].equals(COL_RETR)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_RETR+" expected");
			}
			if(!lineMulti[8].equals(COL_AMPR)){
				reader.close();
				throw new CaptureCivaLawPoiParser.FileStructInvalid("Attribut "+COL_AMPR+" expected");
			}
			reader.close();
			
			//Définit première passe pour trouver les tailles
			Struct test=new Struct();
			BufferedReader reader2=new BufferedReader(new FileReader(file));
			String line2=null;
			//Lit jusqu'à la première ligne de données incluse
			for(int i=0;i<=START_ROW;++i){
				line2=reader2.readLine();
			}
			// Counters start at zero, so a file with no data line still yields a 1x1x1x1x1 array.
			int countR=0;
			int countS=0;
			int countT=0;
			int countL=0;
			int countV=0;
			// Only the maximum of each index column is kept and indices need not be contiguous:
			// numR values 0 and 5 give six slots on that axis, four of them left null.
			while(line2!=null){
				test.fillThis(line2);
				if(test.numR>countR){
					countR=test.numR;
				}
				if(test.numS>countS){
					countS=test.numS;
				}
				if(test.numT>countT){
					countT=test.numT;
				}
				if(test.numL>countL){
					countL=test.numL;
				}
				if(test.numV>countV){
					countV=test.numV;
				}
				
				line2=reader2.readLine();
			}
			
			//Initialise les structures
			StructInfo stuctInfo=new StructInfo();
			// Each dimension is sized max index + 1 so the largest index is addressable: if numR
			// peaks at 3, the first dimension has length 4 and getCountMaxBalayage returns 4.
			CaptureCivaLawPoiParser.QuatroCell tab[][][][][]=new CaptureCivaLawPoiParser.QuatroCell[countR+1][countS+1][countT+1][countL+1][countV+1];
			// tab[0] and its nested [0] entries always exist here because every dimension has
			// length at least 1.
			stuctInfo.fillThis(tab);
			reader2.close();
			
			//Deuxième passe pour prise de donnée
			BufferedReader reader3=new BufferedReader(new FileReader(file));
			String line3=null;
			for(int i=0;i<=START_ROW;++i){
				line3=reader3.readLine();
			}
			// Lines with the same five indices overwrite each other, so the last one in the file
			// wins; slots that no line names stay null.
			while(line3!=null){
				test.fillThis(line3,tab);
				line3=reader3.readLine();
			}
			reader3.close();
			return new CaptureCivaLawStringParser(file,stuctInfo,tab);
		}
		return null;
	}
	private static String processLine(String line){
		String res[]=processMultiLines(line);
		return res[0];
	}
	private static String[] processMultiLines(String line){
		return line.split("\t");
	}
	private CaptureCivaLawStringParser(File file,StructInfo stuctInfo,CaptureCivaLawPoiParser.QuatroCell tab[][][][][])throws IOException{
		this.stuctInfo=stuctInfo;
		this.file=file;
		this.tab=tab;
	}
	private static class StructInfo{
		public int countR;
		public int countS;
		public int countT;
		public int countL;
		public int countV;
		
		private void fillThis(CaptureCivaLawPoiParser.QuatroCell tab[][][][][]){
			countR=tab.length;
			countS=tab[0].length;
			countT=tab[0][0].length;
			countL=tab[0][0][0].length;
			countV=tab[0][0][0][0].length;
		}
	}
	/**
	 * Scratch record reused for every data line of both passes; its fields always hold the most
	 * recently parsed line.
	 */
	private static class Struct{
		public int numR;
		public int numS;
		public int numT;
		public int numL;
		public int numV;
		/**
		 * This single cell is rewritten by every parse, which is why fillThis(line, tab) stores
		 * cloneValue() rather than the cell itself. Storing cellule would leave every slot
		 * pointing at one object that holds the last line's values.
		 */
		public final CaptureCivaLawPoiParser.QuatroCell cellule=new CaptureCivaLawPoiParser.QuatroCell();
		
		private void fillThis(String line){
			String []lineMulti;
			lineMulti=processMultiLines(line);
			// Data lines must have exactly nine tab fields; the exception carries no message.
			if(lineMulti.length!=9){
				throw new RuntimeException();
			}
			// Indices are parsed without a range check. A negative one passes the sizing pass but
			// makes the store in the data pass throw ArrayIndexOutOfBoundsException.
			numR=Integer.parseInt(lineMulti[0]);
			numS=Integer.parseInt(lineMulti[1]);
			numT=Integer.parseInt(lineMulti[2]);
			numL=Integer.parseInt(lineMulti[3]);
			numV=Integer.parseInt(lineMulti[4]);
			cellule.retE=Float.parseFloat(lineMulti[5]);
			cellule.ampE=Float.parseFloat(lineMulti[6]);
			cellule.retR=Float.parseFloat(lineMulti[7]);
			cellule.ampR=Float.parseFloat(lineMulti[8]);
		}
		private void fillThis(String line,CaptureCivaLawPoiParser.QuatroCell tab[][][][][]){
			fillThis(line);
			tab[numR][numS][numT][numL][numV]=cellule.cloneValue();
		}
	}
	
			
	@Override
	public int getCountMaxBalayage() {
		return this.stuctInfo.countR;
	}

	@Override
	public int getCountMaxSequence() {
		return this.stuctInfo.countS;
	}

	@Override
	public int getCountMaxShot() {
		return this.stuctInfo.countT;
	}

	@Override
	public int getCountMaxLawReception() {
		return this.stuctInfo.countL;
	}

	@Override
	public int getCountMaxChannel() {
		return this.stuctInfo.countV;
	}

	@Override
	public CaptureCivaLawPoiParser.QuatroCell getValues(int numR, int numS, int numT, int numL, int numV) {
		return tab[numR][numS][numT][numL][numV];
	}
	@Override
	public CaptureCivaLawPoiParser.QuatroCell[][][][][] getValues() {
		return tab;
	}
	/**
	 * Manual entry point that parses one fixed file and prints its channel-axis length, rethrowing
	 * any failure unchecked.
	 */
	public static void main(String []args){
		try {
			CaptureCivaLawStringParser test=build(new File("I:/Importable-Exemple-96L5.law"));
			System.out.println(test.getCountMaxChannel());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
