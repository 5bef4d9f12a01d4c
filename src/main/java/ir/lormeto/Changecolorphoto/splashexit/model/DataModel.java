/*
 * Holds twelve string fields, each read and written through a plain getter and setter with no
 * checks, trimming or conversion, so every value stays null until its setter is called.
 */
package ir.lormeto.Changecolorphoto.splashexit.model;

public class DataModel {
    /**
     * These fields are package-private, so classes in this package can read or assign them
     * directly without going through the setters.
     */
    String  regn_number, Chasis_numjber , Engine_number, vh_class, maker, fuel_type, state, rto,
             fitupto,vh_age,rdate,name;
   public String getChasis_numjber() {
       return Chasis_numjber;
   }


   public String getEngine_number() {
       return Engine_number;
   }


   public String getFitupto() {
       return fitupto;
   }


   public String getFuel_type() {
       return fuel_type;
   }


   public String getMaker() {
       return maker;
   }


   public String getName() {
       return name;
   }


   public String getRdate() {
       return rdate;
   }


   public String getRegn_number() {
       return regn_number;
   }


   public String getRto() {
       return rto;
   }


   public String getState() {
       return state;
   }

    /**
     * The age is kept as a string like every other field, so callers that need a number must parse
     * it themselves.
     */
    public String getVh_age() {
        return vh_age;
    }


   public String getVh_class() {
       return vh_class;
   }


   /**
    * The parameter differs from the field only in letter case, which is why the assignment needs
    * no this qualifier.
    */
   public void setChasis_numjber(String chasis_numjber) {
       Chasis_numjber = chasis_numjber;
   }


   public void setEngine_number(String engine_number) {
       Engine_number = engine_number;
   }


   public void setFitupto(String fitupto) {
       this.fitupto = fitupto;
   }


   public void setFuel_type(String fuel_type) {
       this.fuel_type = fuel_type;
   }


   public void setMaker(String maker) {
       this.maker = maker;
   }


   public void setName(String name) {
       this.name = name;
   }


   public void setRdate(String rdate) {
       this.rdate = rdate;
   }


   public void setRegn_number(String regn_number) {
       this.regn_number = regn_number;
   }


   public void setRto(String rto) {
       this.rto = rto;
   }


   public void setState(String state) {
       this.state = state;
   }

    public void setVh_age(String vh_age) {
        this.vh_age = vh_age;
    }

   public void setVh_class(String vh_class) {
       this.vh_class = vh_class;
   }
}
